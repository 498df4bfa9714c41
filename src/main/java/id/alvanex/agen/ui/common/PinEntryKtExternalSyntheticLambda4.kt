package id.alvanex.agen.ui.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** Restart lambda for NewPinEntry. */
class PinEntryKtExternalSyntheticLambda4(
    private val scope: ColumnScope,
    private val onPin: (String) -> Unit,
    private val onBack: () -> Unit,
    private val error: String?,
    private val flag: Boolean,
    private val content: @Composable (Boolean) -> Unit,
) {
    /**
     * Replays NewPinEntry with the captured arguments.
     */
    @Composable
    operator fun invoke() {
        with(scope) { NewPinEntry(onPin, onBack, error, flag, content) }
    }
}
