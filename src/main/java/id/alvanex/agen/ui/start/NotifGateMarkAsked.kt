package id.alvanex.agen.ui.start

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.NavLambda1

// records in the local store that the notification prompt was asked.
internal suspend fun notifGateMarkAsked(app: SinarApp) {
    // The store change applied is NavLambda1 with id 20.
    app.store.edit { NavLambda1(20)(it) }
}
