package id.alvanex.agen.ui.f02

import id.alvanex.agen.SinarApp

/**
 * Loads the cached catalog, prefixes, balance and recents, applies [prefill] once,
 * picks a wallet group when none is set, then refreshes the catalog.
 */
internal suspend fun BuyVm.loadInitial(app: SinarApp, prefill: Prefill?) {
    app.store.catalog()?.let { catalog = it.first }
    prefixes = app.store.prefixes()
    balance = app.store.me()?.balance
    recents = app.store.recents(recentKind)
    // The prefilled flag makes the prefill apply only once, so later loads keep the user's edits.
    if (prefill != null && !prefilled) {
        prefilled = true
        dest = prefill.dest
        catalog?.product(prefill.product)?.let { product ->
            group = if (kind == Kind.Wallet) product.group else null
            // A disturbed product is not preselected, but its group still applies.
            picked = if (product.disturbed) null else product.code
            // An empty prefilled destination marks the pick as coming from the price list.
            fromPriceList = prefill.dest.isEmpty()
        }
        if (prefill.confirm && kind == Kind.Prepaid && canBuy) {
            openConfirm()
        }
    }
    if (kind == Kind.Wallet && group == null) {
        // Prefer the stored group for this brand and destination, else the first one.
        group = groups().firstOrNull()?.let { first ->
            app.store.walletGroup(brand ?: "", dest) ?: first
        }
    }
    refreshCatalog()
}
