/*
 * Repeats one SpSwitch call with the stored label, checked state, callback and description
 * whenever invoked with a ComposerImpl as the first argument; the second argument is unused.
 */
package id.alvanex.agen.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.collections.SetsKt

/** Memanggil ulang SpSwitch saat rekomposisi dengan argumen yang sama. */
class SpSwitchRestart(
    label: String,
    checked: Boolean,
    onCheckedChange: Function1<*, *>,
    description: String?,
    changed: Int,
) : Function2<Any?, Any?, Any?> {
    val label: String = label
    val checked: Boolean = checked
    val onCheckedChange: Function1<*, *> = onCheckedChange
    val description: String? = description

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // The mask is a constant, so each call passes updateChangedFlags the same value.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(3079)
        SetsKt.SpSwitch(label, checked, onCheckedChange, description, composer, updateChangedFlags)
        return Unit
    }
}
