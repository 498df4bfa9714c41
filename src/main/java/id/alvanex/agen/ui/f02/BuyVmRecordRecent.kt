package id.alvanex.agen.ui.f02

import id.alvanex.core.api.Trx

/** Stores the destination as a recent entry, with the customer name appended when known. */
internal suspend fun BuyVm.recordRecent(t: Trx) {
    val name = t.customerName ?: inquiry?.customerName
    // The entry is "dest|name". The transaction's name wins over the inquiry's.
    app.store.addRecent(recentKind, if (name != null) "${t.dest}|$name" else t.dest)
}
