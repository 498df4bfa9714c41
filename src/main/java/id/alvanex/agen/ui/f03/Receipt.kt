/*
 * Builds the plain-text receipt sent to a customer. The name, SN and price lines appear only when
 * those values are non-null, and the result is trimmed.
 */
package id.alvanex.agen.ui.f03

import id.alvanex.core.rupiah

internal data class Receipt(val shop: String, val product: String, val at: String?, val dest: String, val sn: String?, val name: String?, val sell: Long?) {
    fun text(): String = buildString {
        append(shop); append('\n')
        // With at null this is the product alone; otherwise it is product · at.
        append(listOfNotNull(product, at).joinToString(" · ")); append('\n')
        append("Nomor: $dest"); append('\n')
        if (name != null) { append("Nama: $name"); append('\n') }
        if (sn != null) { append("SN: $sn"); append('\n') }
        if (sell != null) { append("Harga: ${rupiah(sell)}"); append('\n') }
        append("Terima kasih")
    }.trim()
}
