/*
 * Renders the balance ledger. MutationsScreen filters the loaded items locally by vm.dir, which is
 * an index into DIRS, and pages with vm.loadMore. Each item is drawn by MutationRow with a signed
 * amount coloured by its direction.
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
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpEmpty
import id.alvanex.agen.ui.components.SpRow
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.api.Mutation
import id.alvanex.core.clock
import id.alvanex.core.date
import id.alvanex.core.instantOrNull
import id.alvanex.core.rupiah

/**
 * The index order matters: 0 shows everything, 1 only credits and 2 only debits, because the
 * filter below compares vm.dir with these indexes.
 */
private val DIRS = listOf("Semua", "Masuk", "Keluar")

/** The balance ledger, newest first, paged by cursor; [MutationsVm.dir] filters in / out locally. */
@Composable
fun MutationsScreen(vm: MutationsVm, nav: HistoryNav) {
    currentScreenId = "F03-b"
    Page("Mutasi Saldo") {
        Chips { DIRS.forEachIndexed { i, d -> Chip(d, vm.dir == i) { vm.dir = i } } }
        CallBanner(vm.call)
        // Direction 1 keeps amounts above zero and 2 keeps the rest, so a zero amount counts as
        // Keluar. For example, +5000 is listed under Masuk and −2000 under Keluar.
        val items = vm.items?.filter { vm.dir == 0 || (it.amount > 0) == (vm.dir == 1) }
        when {
            items == null && vm.call.busy -> LoadingSkel(vm.call, 6)
            items == null -> SpEmpty("Mutasi belum bisa dimuat", "cloud_off")
            items.isEmpty() -> SpEmpty("Belum ada mutasi", "receipt_long")
            else -> ListCard { items.forEach { MutationRow(it) } }
        }
        // This sits outside the when, so Muat lagi shows whenever a next cursor exists, even if
        // the filtered list is empty or failed to load.
        if (vm.next != null) SpBtn("Muat lagi", vm::loadMore, variant = BtnVariant.Soft, loading = vm.call.busy, fullWidth = true)
    }
}

/** One ledger line: title, subtitle and time, signed amount and the balance after it. */
@Composable
fun MutationRow(m: Mutation) {
    val at = instantOrNull(m.createdAt)
    // A blank subtitle is dropped so only the time remains. A zero amount gets no plus sign and
    // takes the danger tone.
    SpRow(
        m.title,
        subtitle = listOfNotNull(m.subtitle.ifBlank { null }, at?.let { "${date(it)} ${clock(it)}" }).joinToString(" · "),
        caption = "Saldo ${m.balanceAfter.rupiah()}",
        value = (if (m.amount > 0) "+" else "") + m.amount.rupiah(),
        valueTone = if (m.amount > 0) SpTone.Success else SpTone.Danger,
    )
}
