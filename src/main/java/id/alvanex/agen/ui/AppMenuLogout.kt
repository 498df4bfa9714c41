package id.alvanex.agen.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import id.alvanex.agen.SinarApp

import id.alvanex.agen.logout

/** Keluar dari sesi, tutup dialog keluar, lalu buka layar masuk. */
internal suspend fun AppMenuLogout(app: SinarApp, nav: NavHostController, logoutState: MutableState<Boolean>) {
    // If logout throws, the dialog stays open and no navigation happens.
    app.logout()
    logoutState.value = false
    nav.navigate(R.Auth(false)) { NavigateActions(nav, 10)(this) }
}
