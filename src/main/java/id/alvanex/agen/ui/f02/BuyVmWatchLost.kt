package id.alvanex.agen.ui.f02

import kotlinx.coroutines.delay

/** Re-checks every 10 seconds while the result is marked lost. */
suspend fun BuyVm.watchLost() {
    while (result?.lost == true) {
        // Waits before each recheck, so the first check comes after 10 seconds.
        delay(10_000L)
        recheck()
    }
}
