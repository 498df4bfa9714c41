/*
 * Holds the arguments of one FieldHelp call and, when invoked with a ComposerImpl as the first
 * argument, repeats that call with them. The second argument is ignored, and the stored changed
 * mask is adjusted before it is passed on.
 */
package id.alvanex.agen.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.collections.SetsKt

/** Memanggil ulang FieldHelp saat rekomposisi dengan argumen yang sama. */
class FieldHelpRestart(
    changed: Int,
    kind: Int,
    message: String?,
    hasError: Boolean,
    visible: Boolean,
) : Function2<Any?, Any?, Any?> {
    val kind: Int = kind
    val message: String? = message
    val hasError: Boolean = hasError
    val visible: Boolean = visible
    val changed: Int = changed

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // Every branch of kind makes the same call, so the value of kind does not change the
        // result.
        when (kind) {
            0 -> {
                // changed or 1 sets the lowest bit before updateChangedFlags receives it, e.g. a
                // mask of 6 becomes 7.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                SetsKt.FieldHelp(message, hasError, visible, composer, updateChangedFlags)
            }
            1 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                SetsKt.FieldHelp(message, hasError, visible, composer, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                SetsKt.FieldHelp(message, hasError, visible, composer, updateChangedFlags)
            }
        }
        return Unit
    }
}
