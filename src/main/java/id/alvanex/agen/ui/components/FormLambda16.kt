package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composable

/** Memanggil ulang SpPin saat rekomposisi dengan argumen yang sama. */
class SpPinRestart(
    count: Int,
    error: Boolean,
) {
    val count: Int = count
    val error: Boolean = error

    @Composable
    operator fun invoke() {
        SpPin(count, error)
    }
}
