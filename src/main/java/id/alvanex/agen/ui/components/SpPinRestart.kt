/*
 * Repeats one SpPin call with the stored count and error when invoked with a ComposerImpl as the
 * first argument.
 */
package id.alvanex.agen.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.collections.SetsKt

/** Memanggil ulang SpPin saat rekomposisi dengan argumen yang sama. */
class SpPinRestart(
    count: Int,
    changed: Int,
    error: Boolean,
) : Function2<Any?, Any?, Any?> {
    val count: Int = count
    val error: Boolean = error

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // The mask is always 1 here, and SpPin takes count, mask, composer, then error, an order
        // unlike the other calls.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
        SetsKt.SpPin(count, updateChangedFlags, composer, error)
        return Unit
    }
}
