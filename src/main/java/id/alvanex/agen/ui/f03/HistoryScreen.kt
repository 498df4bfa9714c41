/*
 * Renders the transaction history list. HistoryScreen reads the filters, paging cursor, offline
 * timestamp and items from HistoryVm. Chip taps go to vm.pick, and retries and paging go to
 * vm.load. Each row is drawn by TrxRow, which looks up the product's category in the catalog to
 * choose an icon, and opens the detail by transaction id.
 */
package id.alvanex.agen.ui.f03

import androidx.compose.runtime.Composable
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.common.LoadingSkel
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.Chip
import id.alvanex.agen.ui.components.Chips
import id.alvanex.agen.ui.components.ListCard
import id.alvanex.agen.ui.components.Page
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpEmpty
import id.alvanex.agen.ui.components.SpRow
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.TrxStatus
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Trx
import id.alvanex.core.clock
import id.alvanex.core.date
import id.alvanex.core.instantOrNull
import id.alvanex.core.rupiah

/** Transaction history: status and date filters, rows opening the detail, paging by cursor. */
@Composable
fun HistoryScreen(vm: HistoryVm, nav: HistoryNav) {
    currentScreenId = "F03-a"
    Page("History Transaksi") {
        Chips { StatusFilter.entries.forEach { f -> Chip(f.label, vm.status == f) { vm.pick(f) } } }
        Chips { Range.entries.forEach { r -> Chip(r.label, vm.range == r) { vm.pick(r) } } }
        SpBtn("Mutasi Saldo", nav.toMutations, variant = BtnVariant.Soft, icon = "swap_vert", fullWidth = true)
        // The cached first page shown offline carries the time it was saved.
        vm.staleAt?.let { SpBanner("Offline: data per ${date(it)} ${clock(it)}", SpTone.Warn, "cloud_off") }
        if (vm.unknownCount > 0) SpBanner("${vm.unknownCount} transaksi sedang dicek ke operator", SpTone.Info, "info")
        // While cached offline data is shown, the call banner is hidden because the offline banner
        // already explains why the data is old.
        if (vm.staleAt == null) CallBanner(vm.call)
        val items = vm.items
        when {
            // Three empty states are kept apart. A busy call with nothing loaded shows six
            // skeleton rows. A failed first load offers a retry with load(false). An empty result
            // names the filter as the cause.
            items == null && vm.call.busy -> LoadingSkel(vm.call, 6)
            items == null -> SpEmpty("Riwayat belum bisa dimuat", "cloud_off", null, "Coba lagi") { vm.load(false) }
            items.isEmpty() -> SpEmpty("Belum ada transaksi", "receipt_long", "Tidak ada transaksi untuk filter ini.")
            else -> {
                ListCard { items.forEach { t -> TrxRow(t, vm.catalog) { nav.openDetail(t.id) } } }
                // Muat lagi appears only while a next cursor exists, and load(true) asks for the
                // following page.
                if (vm.next != null) {
                    SpBtn("Muat lagi", { vm.load(true) }, variant = BtnVariant.Soft, loading = vm.call.busy, fullWidth = true)
                }
            }
        }
    }
}

/** One transaction: product, destination and time, price, status badge; [catalog] picks the icon. */
@Composable
fun TrxRow(trx: Trx, catalog: Catalog?, onClick: () -> Unit) {
    // Scans every category for the one that holds the product code. With no catalog or no match,
    // category is null and the row falls back to the smartphone icon.
    val category = catalog?.categories?.firstOrNull { c -> c.products.any { it.code == trx.productCode } }?.code
    val at = instantOrNull(trx.createdAt)
    // A successful row's icon takes the primary tone, and every other status reuses its badge
    // tone.
    SpRow(
        trx.productName,
        subtitle = trx.dest,
        caption = at?.let { "${date(it)} ${clock(it)}" },
        value = trx.price.rupiah(),
        icon = when (category) { "PLN" -> "bolt"; "EWALLET" -> "account_balance_wallet"; "DATA" -> "wifi"; else -> "smartphone" },
        badge = trx.st.label,
        badgeTone = SpTone.of(trx.st.tone),
        iconTone = if (trx.st == TrxStatus.Success) SpTone.Primary else SpTone.of(trx.st.tone),
        onClick = onClick,
        chevron = true,
    )
}
