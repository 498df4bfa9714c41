/*
 * Turns a two-argument callback into a navigation call on one NavHostController, with classId
 * choosing the branch and each branch casting both arguments to its own types. A product pick
 * searches the catalog for the product's category and builds the matching buy route from it. Other
 * ids hand a Go and an optional Tile to route and navigate only when it yields a destination.
 */
package id.alvanex.agen.ui

import androidx.navigation.NavHostController
import id.alvanex.agen.ui.f00.Go
import id.alvanex.agen.ui.f00.Tile
import id.alvanex.agen.ui.f02.TABS
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Product

class PickNavigation(private val controller: NavHostController, private val classId: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        when (classId) {
            0 -> controller.navigate(R.Invite(first as String?, second as String?)) { launchSingleTop = true }
            1 -> {
                val product = first as Product
                val catalog = second as Catalog
                // The category is the first one listing a product with the same code. If none
                // does, code is null and the else branch runs.
                val code = catalog.categories.firstOrNull { c ->
                    c.products.any { it.code == product.code }
                }?.code
                // When code matches no TABS entry, indexOfFirst gives -1 and coerceAtLeast turns
                // that into tab 0.
                controller.navigate(
                    when (code) {
                        "PLN" -> R.Buy("Pln", product = product.code)
                        "EWALLET" -> R.Buy("Wallet", brand = product.operator, product = product.code)
                        else -> R.Buy("Prepaid", tab = TABS.indexOfFirst { it.second == code }.coerceAtLeast(0), product = product.code)
                    }
                )
            }
            else -> {
                val go = first as Go
                val tile = second as Tile?
                route(go, tile)?.let { controller.navigate(it) }
            }
        }
        return Unit
    }
}
