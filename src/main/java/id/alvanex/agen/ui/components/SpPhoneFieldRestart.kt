/*
 * Keeps the arguments of one SpPhoneField_kWt9ohg call and, given a ComposerImpl as the first
 * argument, calls it again with the same values; the second argument is unused.
 */
package id.alvanex.agen.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.collections.SetsKt

/** Memanggil ulang SpPhoneField saat rekomposisi dengan argumen yang sama. */
class SpPhoneFieldRestart(
    val value: String,
    val onValueChange: Function1<*, *>,
    val modifier: Modifier,
    val label: String?,
    val placeholder: String?,
    val prefix: String?,
    val maxLength: Int,
    val onImeAction: Function0<*>?,
    val changed: Int,
    val defaults: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // The lowest bit of changed is set before updateChangedFlags, e.g. 2 becomes 3, while
        // defaults is passed as stored.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        SetsKt.SpPhoneField_kWt9ohg(
            value, onValueChange, modifier, label, placeholder, prefix, maxLength, onImeAction,
            composer, updateChangedFlags, defaults,
        )
        return Unit
    }
}
