package id.alvanex.agen.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Both fields are snapshot state, so a write recomposes whatever reads them. homeTab starts null.
 */
class AppMenu {
    var open by mutableStateOf(false)
    var homeTab by mutableStateOf<HomeTab?>(null)

    /** Opens the drawer when closed, closes it when open. */
    fun toggle() {
        open = !open
    }
}
