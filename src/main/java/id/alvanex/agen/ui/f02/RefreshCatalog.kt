/*
 * Fetches the catalog and saves any new copy, then for prepaid also fetches and stores prefixes
 * and rechecks the current pick.
 */
package id.alvanex.agen.ui.f02

import androidx.datastore.preferences.core.MutablePreferences
import id.alvanex.agen.platform.CATALOG
import id.alvanex.agen.platform.CATALOG_ETAG
import id.alvanex.agen.platform.PREFIXES
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.JSON
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Prefix
import kotlinx.serialization.builtins.ListSerializer

suspend fun refreshCatalog(vm: BuyVm) {
    val app = vm.app
    val since = app.store.catalog()?.second
    // Sends the stored value only when a catalog is already in memory; otherwise a full copy is
    // asked for.
    val fresh = app.trx.catalog(if (vm.catalog == null) null else since)
    when (fresh) {
        is Outcome.Ok -> fresh.value?.let { (cat, ts) ->
            vm.catalog = cat
            app.store.edit { it.saveCatalog(cat, ts) }
        }
        else -> if (vm.catalog == null) vm.catalogFailed = true
    }
    // Failure flags only when nothing is loaded, and any loaded catalog clears the flag.
    if (vm.catalog != null) vm.catalogFailed = false
    if (vm.kind == Kind.Prepaid) {
        val pr = app.trx.prefixes()
        if (pr is Outcome.Ok) {
            vm.prefixes = pr.value
            app.store.write(PREFIXES, ListSerializer(Prefix.serializer()), pr.value)
            vm.revalidatePick()
        }
    }
}

/** Stores [cat] with its [etag] in the preferences being edited. */
fun MutablePreferences.saveCatalog(cat: Catalog, etag: String?) {
    this[CATALOG] = JSON.encodeToString(Catalog.serializer(), cat)
    // A null etag removes the old one rather than leaving it stale.
    if (etag != null) this[CATALOG_ETAG] = etag else remove(CATALOG_ETAG)
}
