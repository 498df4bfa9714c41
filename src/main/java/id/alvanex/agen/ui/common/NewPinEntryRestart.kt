/*
 * Holds the arguments of one NewPinEntry call so the composer can rerun it. Invoking it calls
 * NewPinEntry again with the same scope, callbacks, error, flag and content.
 */
package id.alvanex.agen.ui.common

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags

/** Restart lambda for NewPinEntry. */
class NewPinEntryRestart(
    private val scope: ColumnScopeInstance,
    private val onPin: Function1<*, *>,
    private val onBack: Function0<*>,
    private val error: String?,
    private val flag: Boolean,
    private val content: ComposableLambdaImpl,
    private val changed: Int,
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(composer: ComposerImpl, force: Int) {
        // The force argument is not read. Bit 0 is set on the stored changed flags, and the result
        // is passed through updateChangedFlags.
        NewPinEntry(scope, onPin, onBack, error, flag, content, composer, updateChangedFlags(changed or 1))
    }
}
