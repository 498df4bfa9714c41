package id.alvanex.agen.ui.f09

import id.alvanex.agen.SinarApp
import id.alvanex.core.api.Me

/**
 * Persists me through the store; must run inside a coroutine.
 */
suspend fun accountSaveMe(app: SinarApp, me: Me) = app.store.saveMe(me)
