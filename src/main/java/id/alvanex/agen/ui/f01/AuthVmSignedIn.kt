package id.alvanex.agen.ui.f01

import androidx.lifecycle.viewModelScope
import id.alvanex.agen.syncDevice
import id.alvanex.core.api.Outcome
import kotlinx.coroutines.launch

// Setelah masuk: tandai terikat, sinkron perangkat, ambil dan simpan profil, lalu lanjut.
fun AuthVm.signedIn(then: () -> Unit) {
    viewModelScope.launch {
        app.store.setBound(true)
        app.syncDevice(true)
        (app.agent.me() as? Outcome.Ok)?.value?.let {
            app.store.saveMe(it)
            profile = it
        }
        // Runs even when me() is not Ok; the stored profile and profile are then left unchanged.
        then()
    }
}
