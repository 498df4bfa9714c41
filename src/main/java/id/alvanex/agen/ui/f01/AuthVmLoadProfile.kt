package id.alvanex.agen.ui.f01

import id.alvanex.agen.SinarApp

/** Ambil profil dari penyimpanan lokal. */
internal suspend fun AuthVm.loadProfile(app: SinarApp) {
    // Reads only from local storage; no server call is made here.
    profile = app.store.me()
}
