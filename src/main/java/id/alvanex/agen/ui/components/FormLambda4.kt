package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composable

/** Memanggil ulang SpSwitch saat rekomposisi dengan argumen yang sama. */
class SpSwitchRestart(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    description: String?,
) {
    val label: String = label
    val checked: Boolean = checked
    val onCheckedChange: (Boolean) -> Unit = onCheckedChange
    val description: String? = description

    @Composable
    operator fun invoke() {
        // label, checked, onCheckedChange and description are replayed as captured.
        SpSwitch(label, checked, onCheckedChange, description)
    }
}
