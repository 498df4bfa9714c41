package id.alvanex.agen.ui.common

import androidx.compose.runtime.DisposableEffectResult

/** `DisposableEffect` result that releases one hold on [DarkTop.count]. */
class DarkStatusBarDispose : DisposableEffectResult {
    /**
     * Must pair with exactly one earlier hold on the count.
     */
    override fun dispose() {
        DarkTop.count--
    }
}
