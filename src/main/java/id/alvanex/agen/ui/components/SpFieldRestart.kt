/*
 * Stores all arguments of one SpField_fY95gHk call, including three changed masks and a defaults
 * mask, and repeats that call when invoked with a ComposerImpl as the first argument; the second
 * argument is unused.
 */
package id.alvanex.agen.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.collections.SetsKt

/** Memanggil ulang SpField saat rekomposisi dengan argumen yang sama. */
class SpFieldRestart(
    val value: String,
    val onValueChange: Function1<*, *>,
    val modifier: Modifier,
    val label: String?,
    val placeholder: String?,
    val prefix: String?,
    val suffix: String?,
    val enabled: Boolean,
    val readOnly: Boolean,
    val helper: String?,
    val error: String?,
    val hint: String?,
    val onTrailingClick: Function0<*>?,
    val password: Boolean,
    val maxLines: Int,
    val minLines: Int,
    val onImeAction: Function0<*>?,
    val imeAction: Int,
    val numeric: Boolean,
    val singleLine: Boolean,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val defaults: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // Only the first mask gets its lowest bit set, e.g. 4 becomes 5.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        // changed1 and changed2 go through updateChangedFlags unaltered.
        val updateChangedFlags1 = AnchoredGroupPath.updateChangedFlags(changed1)
        val updateChangedFlags2 = AnchoredGroupPath.updateChangedFlags(changed2)
        // Argument order must match SpField_fY95gHk: the twenty field values, then the composer,
        // the three processed masks in order, and defaults last.
        SetsKt.SpField_fY95gHk(
            value, onValueChange, modifier, label, placeholder, prefix, suffix, enabled, readOnly, helper, error,
            hint, onTrailingClick, password, maxLines, minLines, onImeAction, imeAction, numeric, singleLine,
            composer, updateChangedFlags, updateChangedFlags1, updateChangedFlags2, defaults,
        )
        return Unit
    }
}
