/*
 * Sets the spoken description for one PIN box from its position.
 */
package id.alvanex.agen.ui.components

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription

/** Deskripsi aksesibilitas untuk satu kotak PIN. */
class PinDigitSemantics(
    val position: Int,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val configuration = p1 as SemanticsConfiguration
        // Position 3 yields "3 dari 6 angka PIN"; the 6 is fixed and position is not checked
        // against it.
        configuration.contentDescription = "$position dari 6 angka PIN"
        return Unit
    }
}
