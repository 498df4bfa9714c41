/*
 * Reopens the purchase screen for a past transaction. It looks up the transaction's product code
 * in a catalog, picks a route from the category that holds it, and navigates with the
 * transaction's destination and product code filled in.
 */
package id.alvanex.agen.ui

import androidx.navigation.NavHostController

import id.alvanex.agen.ui.f02.TABS
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Trx

class BuyAgainNavigation(
    private val classId: Int,
    private val target: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? = when (classId) {
        // Only selector 0 navigates. Any other classId returns Unit without reading its arguments,
        // and here a non-Boolean or null p3 makes the cast throw.
        0 -> {
            val nav = target as NavHostController
            val trx = p1 as Trx
            val cat = p2 as Catalog?
            val retry = p3 as Boolean
            // The first category holding a product with this code picks the screen. A null catalog
            // leaves category null, which falls through to the Prepaid route.
            val code = trx.productCode
            // A category whose product list is null counts as no match. The product is null when
            // no category matches.
            val product = cat?.categories?.firstOrNull { c ->
                c.products?.any { it.code == code } ?: false
            }?.products?.firstOrNull { it.code == code }
            val category = cat?.categories?.firstOrNull { c ->
                c.products?.any { it.code == code } ?: false
            }
            nav.navigate(
                when (category?.code) {
                    "PLN" -> R.Buy("Pln", dest = trx.dest, product = trx.productCode)
                    "EWALLET" -> R.Buy("Wallet", brand = product?.operator, dest = trx.dest, product = trx.productCode)
                    else -> {
                        // A category code absent from TABS, including null, gives index 0. A code
                        // matching the third TABS entry gives 2.
                        val idx = TABS.indexOfFirst { it.second == category?.code }.let { if (it < 0) 0 else it }
                        // Only this Prepaid route receives retry, as confirm.
                        R.Buy("Prepaid", idx, dest = trx.dest, product = trx.productCode, confirm = retry)
                    }
                },
            )
        }
        else -> Unit
    }
}
