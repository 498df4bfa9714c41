package id.alvanex.agen.ui.start

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.NavAndStoreActions

// records in the local store that the notification prompt was asked.
internal suspend fun notifGateMarkAsked(app: SinarApp) {
    // The store change applied is NavAndStoreActions with id 20.
    app.store.edit { NavAndStoreActions(20)(it) }
}
