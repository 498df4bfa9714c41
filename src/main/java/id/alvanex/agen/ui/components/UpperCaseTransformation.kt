/*
 * Shows text field input in upper case without changing the text value itself.
 */
package id.alvanex.agen.ui.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

object UpperCaseTransformation : VisualTransformation {
    /**
     * Identity mapping holds because uppercaseChar turns each char into exactly one char, keeping
     * length and offsets; the input's styles are dropped.
     */
    override fun filter(text: AnnotatedString): TransformedText =
        TransformedText(AnnotatedString(text.text.map { char -> char.uppercaseChar() }.joinToString("")), OffsetMapping.Identity)
}
