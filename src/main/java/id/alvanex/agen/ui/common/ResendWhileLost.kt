package id.alvanex.agen.ui.common

import kotlinx.coroutines.delay

/**
 * Resends the pending request every 10 s while its answer stays lost; a call that is
 * still in flight is never interrupted.
 */
suspend fun SpViewModel.resendWhileLost() {
    while (lostState.value) {
        // Waits first, so the first resend comes 10 s after the loss.
        delay(10_000L)
        if (!call.busy) {
            resend?.invoke()
        }
    }
}
