/*
 * Stores every argument of one SpBtn call and, when invoked with a ComposerImpl as the first
 * argument, repeats the call with the same values; the second argument is unused.
 */
package id.alvanex.agen.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.collections.SetsKt

/** Memanggil ulang SpBtn saat rekomposisi dengan argumen yang sama. */
class SpBtnRestart(
    val text: String,
    val onClick: Function0<*>,
    val modifier: Modifier,
    val variant: BtnVariant,
    val subtitle: String?,
    val enabled: Boolean,
    val loading: Boolean,
    val outlined: Boolean,
    val fullWidth: Boolean,
    val compact: Boolean,
    val changed: Int,
    val defaults: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // Only the lowest bit of changed is set here, e.g. 0 becomes 1, while defaults passes
        // through unchanged.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        SetsKt.SpBtn(
            text, onClick, modifier, variant, subtitle, enabled, loading, outlined, fullWidth, compact,
            composer, updateChangedFlags, defaults,
        )
        return Unit
    }
}
