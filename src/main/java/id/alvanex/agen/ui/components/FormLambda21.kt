package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composable

/** Memanggil ulang FieldHelp saat rekomposisi dengan argumen yang sama. */
class FieldHelpRestart(
    kind: Int,
    message: String?,
    hasError: Boolean,
    visible: Boolean,
) {
    val kind: Int = kind
    val message: String? = message
    val hasError: Boolean = hasError
    val visible: Boolean = visible

    @Composable
    operator fun invoke() {
        // All three kinds make the same call, so kind never changes what
        // FieldHelp receives.
        when (kind) {
            0 -> {
                // message, hasError and visible
                // are replayed from the last composition.
                FieldHelp(message, hasError, visible)
            }
            1 -> {
                FieldHelp(message, hasError, visible)
            }
            else -> {
                FieldHelp(message, hasError, visible)
            }
        }
    }
}
