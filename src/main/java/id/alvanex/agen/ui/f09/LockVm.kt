/*
 * Holds lock-screen state in Compose state, so readers recompose when the PIN error changes.
 */
package id.alvanex.agen.ui.f09

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel

/** State layar kunci: pesan salah PIN. */
class LockVm(app: SinarApp) : SpViewModel(app) {
    /**
     * Starts null; PinResultHandler fills it with the server's error text.
     */
    var pinError by mutableStateOf<String?>(null)
}
