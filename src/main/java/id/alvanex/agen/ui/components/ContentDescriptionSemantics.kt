/*
 * Casts its argument to SemanticsConfiguration and writes description into contentDescription;
 * kind decides what a null description does.
 */
package id.alvanex.agen.ui.components

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription

/** Mengisi contentDescription pada semantics; jenis 0 melewati teks null. */
class ContentDescriptionSemantics(
    val description: String?,
    val kind: Int,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val configuration = p1 as SemanticsConfiguration
        when (kind) {
            0 -> {
                val text = description
                // Kind 0 skips null, leaving contentDescription unset.
                if (text != null) {
                    configuration.contentDescription = text
                }
                return Unit
            }
            // Any other kind uses !!, so a null description throws NullPointerException.
            1 -> configuration.contentDescription = description!!
            else -> configuration.contentDescription = description!!
        }
        return Unit
    }
}
