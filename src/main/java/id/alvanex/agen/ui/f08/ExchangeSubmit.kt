package id.alvanex.agen.ui.f08

import id.alvanex.agen.SinarApp

/**
 * exchange takes pin before key, so their order is swapped here.
 */
suspend fun exchangeSubmit(app: SinarApp, v: Long, key: String, pin: String) = app.network.exchange(v, pin, key)
