package id.alvanex.agen.ui.f00

import androidx.compose.runtime.MutableState
import id.alvanex.agen.ui.components.AppMenu
import id.alvanex.agen.ui.components.HomeTab

/** Pindah ke tab yang diminta menu, lalu kosongkan permintaan tab di menu. */
internal fun selectHomeTab(
    tab: HomeTab,
    menu: AppMenu,
    state: MutableState<HomeTab>,
) {
    state.value = tab
    // The request is consumed here, and it is cleared only after the state already holds the tab.
    menu.homeTab = null
}
