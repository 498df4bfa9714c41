package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Memanggil ulang SpBtn saat rekomposisi dengan argumen yang sama. */
class SpBtnRestart(
    val text: String,
    val onClick: () -> Unit,
    val modifier: Modifier,
    val variant: BtnVariant,
    val icon: String?,
    val enabled: Boolean,
    val loading: Boolean,
    val outlined: Boolean,
    val fullWidth: Boolean,
    val compact: Boolean,
) {

    @Composable
    operator fun invoke() {
        // Every stored argument is passed back as captured, so the restarted call sees the
        // previous composition's values.
        SpBtn(
            text, onClick, modifier, variant, icon, enabled, loading, outlined, fullWidth, compact,
        )
    }
}
