/*
 * Fills the share form from the store, setting the shop name every time but the selling price only
 * when the field is still blank.
 */
package id.alvanex.agen.ui.f03

import androidx.compose.runtime.MutableState
import id.alvanex.agen.SinarApp
import id.alvanex.core.api.Trx
import id.alvanex.core.thousands

internal suspend fun loadShareDefaults(app: SinarApp, trx: Trx, shop: MutableState<String>, sell: MutableState<String>) {
    val st = app.store
    shop.value = st.me()?.shopName ?: ""
    // A price the user already typed is kept.
    if (sell.value.isEmpty()) { val p = st.sellPrice(trx.productCode); if (p != null) sell.value = thousands(p) }
}
