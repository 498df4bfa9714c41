package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

/** Memanggil ulang SpField saat rekomposisi dengan argumen yang sama. */
class SpFieldRestart(
    val value: String,
    val onValueChange: (String) -> Unit,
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
    val onTrailingClick: (() -> Unit)?,
    val password: Boolean,
    val maxLines: Int,
    val minLines: Int,
    val onImeAction: (() -> Unit)?,
    val imeAction: ImeAction,
    val keyboardType: KeyboardType,
    val singleLine: Boolean,
) {

    @Composable
    operator fun invoke() {
        // Argument order must match the SpField parameter list exactly.
        SpField(
            value, onValueChange, modifier, label, placeholder, prefix, suffix, enabled, readOnly, helper, error,
            hint, onTrailingClick, password, maxLines, minLines, onImeAction, imeAction, keyboardType, singleLine,
        )
    }
}
