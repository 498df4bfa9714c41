package id.alvanex.agen.ui.f08

import id.alvanex.agen.SinarApp

/**
 * exchange takes s before k, so their order is swapped here.
 */
suspend fun exchangeSubmit(app: SinarApp, v: Long, k: String, s: String) = app.network.exchange(v, s, k)
