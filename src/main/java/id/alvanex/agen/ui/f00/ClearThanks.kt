package id.alvanex.agen.ui.f00

import kotlinx.coroutines.delay

/** Hapus pesan terima kasih setelah 3 detik. */
internal suspend fun clearThanksAfterDelay(
    vm: HomeVm,
) {
    // 3000 ms is 3 seconds; if the coroutine is cancelled during the wait, thanks stays set.
    delay(3000)
    vm.thanks = null
}
