package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Memanggil ulang SpPhoneField saat rekomposisi dengan argumen yang sama. */
class SpPhoneFieldRestart(
    val value: String,
    val onValueChange: (String) -> Unit,
    val modifier: Modifier,
    val label: String?,
    val placeholder: String?,
    val prefix: String?,
    val maxLength: Int,
    val onImeAction: (() -> Unit)?,
) {

    @Composable
    operator fun invoke() {
        // maxLength is replayed, so the restarted field keeps the same length limit.
        SpPhoneField(
            value, onValueChange, modifier, label, placeholder, prefix, maxLength, onImeAction,
        )
    }
}
