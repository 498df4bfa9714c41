/*
 * Holds the settings screen's state: app lock, sound, config and the PIN sheet used to turn the
 * lock off. Stored values load once at creation, and sound changes are saved at once. Turning the
 * lock off takes toggleLock(false), then verifyOff with the PIN; closeSheet abandons this, and the
 * lock stays on.
 */
package id.alvanex.agen.ui.f09

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import id.alvanex.agen.SinarApp
import id.alvanex.agen.logout
import id.alvanex.agen.platform.APP_LOCK
import id.alvanex.agen.platform.SOUND
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.AppConfig
import id.alvanex.core.api.Outcome
import kotlinx.coroutines.launch

class SettingsVm(app: SinarApp) : SpViewModel(app) {
    var appLock by mutableStateOf(false)
    var sound by mutableStateOf(true)
    var config by mutableStateOf<AppConfig?>(null)
    var unlocking by mutableStateOf(false)
    var pinError by mutableStateOf<String?>(null)

    init {
        viewModelScope.launch {
            // Until this load finishes, the fields keep their defaults: lock off and sound on.
            appLock = app.store.appLock()
            sound = app.store.sound()
            config = app.store.config()
        }
    }

    fun logout(done: () -> Unit) {
        viewModelScope.launch {
            app.logout()
            // done runs only after app.logout returns.
            done()
        }
    }

    /**
     * Only persists the value; callers set appLock themselves.
     */
    fun save(on: Boolean) {
        viewModelScope.launch {
            app.store.edit { it[APP_LOCK] = on }
        }
    }

    fun toggleSound(on: Boolean) {
        sound = on
        viewModelScope.launch {
            app.store.edit { it[SOUND] = on }
        }
    }

    /** The switch's state: the app lock. */
    val locked get() = appLock

    /** Turning the lock on saves at once; turning it off asks for the PIN first. */
    fun toggleLock(on: Boolean) {
        if (on) {
            appLock = true
            save(true)
        } else {
            pinError = null
            unlocking = true
        }
    }

    fun closeSheet() {
        unlocking = false
    }

    /** The PIN checked by the server turns the lock off. */
    fun verifyOff(pin: String) {
        // A rejection whose code is outside PIN_CODES, or no answer, leaves the sheet open with no
        // new message.
        launchCall({ app.agent.verifyPin(pin) }) { out ->
            when (out) {
                is Outcome.Ok -> {
                    unlocking = false
                    appLock = false
                    save(false)
                }
                is Outcome.Rejected -> if (out.error.code in PIN_CODES) pinError = out.error.text
                is Outcome.NoAnswer -> Unit
            }
        }
    }
}
