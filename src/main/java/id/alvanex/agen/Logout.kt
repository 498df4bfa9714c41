package id.alvanex.agen

import id.alvanex.agen.ui.NavAndStoreActions

/**
 * Ends the session: POST auth/logout (the tokens are cleared whatever the answer), the user's
 * data wiped from the store, and the device registration forgotten so the next sign-in sends it
 * again.
 */
suspend fun SinarApp.logout() {
    agent.logout()
    store.edit { NavAndStoreActions(19)(it) }
    deviceSynced = null
}
