/*
 * Holds the price-list screen's state and derives its product lists from it. On creation it shows
 * the stored catalog, then asks the server for the catalog using the stored etag. When a new
 * catalog comes back, it is shown and saved along with its etag. The list getters recompute from
 * this state on every read.
 */
package id.alvanex.agen.ui.f09

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.agen.ui.components.PackageFilter
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Product
import kotlinx.coroutines.launch
import id.alvanex.agen.platform.CATALOG
import id.alvanex.agen.platform.CATALOG_ETAG
import id.alvanex.core.api.JSON
import id.alvanex.core.api.Outcome

class PriceListVm(app: SinarApp) : SpViewModel(app) {
    var catalog by mutableStateOf<Catalog?>(null)
    var tab by mutableStateOf(0)
    var op by mutableStateOf<String?>(null)
    var query by mutableStateOf("")
    var pkg by mutableStateOf(PackageFilter())

    init {
        viewModelScope.launch {
            // c is null when nothing is stored, so the request then carries no etag.
            val c = app.store.catalog()
            catalog = c?.first
            launchCall({ app.trx.catalog(c?.second) }) { res ->
                // Ok(null) is a 304: the stored catalog is still current.
                (res as? Outcome.Ok)?.value?.let { (cat, etag) ->
                    catalog = cat
                    // Keep the fetched catalog together with its etag.
                    viewModelScope.launch {
                        app.store.edit {
                            it[CATALOG] = JSON.encodeToString(Catalog.serializer(), cat)
                            // Without a new etag the old one is removed, so a stale etag never
                            // pairs with this catalog.
                            if (etag != null) it[CATALOG_ETAG] = etag else it.remove(CATALOG_ETAG)
                        }
                    }
                }
            }
        }
    }

    /**
     * tab must stay within PRICE_TABS; a missing catalog or category gives an empty list.
     */
    val tabProducts: List<Product>
        get() = catalog?.category(PRICE_TABS[tab].first).orEmpty()

    val operators: List<String>
        get() = tabProducts.mapNotNull { it.operator }.distinct()

    val shown: List<Product>
        get() {
            // A non-blank query ignores tab and operator and searches every category by code or
            // name, case-insensitively: " ab " matches code "XAB1".
            val q = query.trim()
            if (q.isNotEmpty()) {
                val all = catalog?.categories.orEmpty().flatMap { it.products }
                return all.filter { it.code.contains(q, true) || it.name.contains(q, true) }
            }
            // With no operator picked, the tab's first operator applies; a tab with no operators
            // shows all its products.
            val o = op ?: operators.firstOrNull()
            return tabProducts.filter { o == null || it.operator == o }
        }

    fun updateQuery(q: String) {
        query = q
    }

    /** A new category starts with its first operator and no package filter. */
    fun pick(i: Int) {
        tab = i
        op = null
        pkg = PackageFilter()
    }

    fun pickOp(o: String) {
        op = o
    }

    fun filterPackages(f: PackageFilter) {
        pkg = f
    }
}
