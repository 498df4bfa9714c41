package id.alvanex.agen.ui.f09

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.AppConfig
import kotlinx.coroutines.launch

class SettingsVm(app: SinarApp) : SpViewModel(app) {
    var appLock by mutableStateOf(false)
    var sound by mutableStateOf(true)
    var config by mutableStateOf<AppConfig?>(null)
    var unlocking by mutableStateOf(false)
    var pinError by mutableStateOf<String?>(null)

    /**
     * Defaults stand until the stored values load.
     */
    init {
        viewModelScope.launch {
            appLock = app.store.appLock()
            sound = app.store.sound()
            config = app.store.config()
        }
    }

    fun logout(done: () -> Unit) {
        viewModelScope.launch {
            kotlin.uuid.logout(app)
            // done runs only after logout returns, so the caller acts on a finished logout.
            done()
        }
    }

    fun save(on: Boolean) {
        viewModelScope.launch {
            app.store.edit { it.appLock = on }
        }
    }

    fun toggleSound(on: Boolean) {
        // State flips first so the switch responds before the write finishes.
        sound = on
        viewModelScope.launch {
            app.store.edit { it.sound = on }
        }
    }
}
