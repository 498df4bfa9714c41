package id.alvanex.agen.ui.f00

import androidx.compose.runtime.MutableState

/** Tutup sheet begitu pesan terima kasih muncul. */
internal fun clearSoonIfThanks(
    vm: HomeVm,
    state: MutableState<Tile?>,
) {
    // A null thanks leaves the sheet open; only a non-null one closes it.
    if (vm.thanks != null) {
        state.value = null
    }
}
