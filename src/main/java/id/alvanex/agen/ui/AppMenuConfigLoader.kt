package id.alvanex.agen.ui

import androidx.compose.runtime.MutableState

import id.alvanex.agen.SinarApp
import id.alvanex.core.api.AppConfig

/** Muat config tersimpan ke state menu bila ada. */
internal suspend fun AppMenuConfigLoader(app: SinarApp, configState: MutableState<AppConfig?>) {
    // A null stored config leaves the current state as it is rather than clearing it.
    app.store.config()?.also {
        configState.value = it
    }
}
