/*
 * Runs the balance-transfer flow. TransferScreen chooses one state in priority order: the orphan
 * notice, the Done result once vm.done is set, or the form with its picker and confirm sheets.
 * Each sheet appears while vm.picker or vm.req is non-null, and dismissing it sets that field back
 * to null. Each composable writes currentScreenId for the view it draws. TransferRow draws a
 * single transfer and is shared with the history screen, which filters its loaded pages by
 * direction.
 */
package id.alvanex.agen.ui.f07

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import id.alvanex.agen.platform.shareText
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.common.LoadingSkel
import id.alvanex.agen.ui.common.Orphan
import id.alvanex.agen.ui.common.PinEntry
import id.alvanex.agen.ui.components.*
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.api.Downline
import id.alvanex.core.api.Me
import id.alvanex.core.api.Transfer
import id.alvanex.core.api.TransferReq
import id.alvanex.core.clock
import id.alvanex.core.date
import id.alvanex.core.instantOrNull
import id.alvanex.core.rupiah

/** Transfer: the lost-answer notice, the result, or the form with its picker and confirm sheets. */
@Composable
fun TransferScreen(vm: TransferVm, nav: TransferNav) {
    // Dismissing the notice clears orphanState and removes the "money_pending" entry from
    // moneySaved. The return keeps the form and sheets from drawing under the notice.
    if (vm.orphanState.value != null) {
        Orphan("F07-o", "Transfer Saldo", "transfer", nav.history) {
            vm.orphanState.value = null
            vm.moneySaved?.remove<String>("money_pending")
        }
        return
    }
    // A finished transfer replaces the whole flow, so neither sheet can show over the result.
    vm.done?.let { Done(it, nav); return }
    Form(vm, nav)
    // Both sheets are drawn after the form so they sit over it; picker first, then the confirm
    // sheet.
    vm.picker?.let { Picker(vm, it) }
    vm.req?.let { ConfirmSheet(vm, it) }
}

@Composable
fun Form(vm: TransferVm, nav: TransferNav) {
    Page("Transfer Saldo") {
        currentScreenId = "F07-a"
        // Shows the new-device lock with the date and time from lockedUntil; the form below is
        // still drawn.
        vm.lockedUntil?.let {
            SpBanner("Perangkat baru: transfer bisa dilakukan lagi ${date(it)} pukul ${clock(it)}.", SpTone.Warn, "lock")
        }
        TransferForm(vm, nav.back)
    }
}

/** Downlines (today's list) and the upline from the cached profile; a pick fills the ID field. */
@Composable
private fun Picker(vm: TransferVm, downlines: List<Downline>) {
    // Remembered so the upline survives recomposition of the sheet. It starts null and is filled
    // by loadUpline, which LaunchedEffect runs once for each vm.
    val upline = remember { mutableStateOf<Me.Upline?>(null) }
    LaunchedEffect(vm) { vm.loadUpline(upline) }
    SpSheet({ vm.picker = null }, "Pilih dari jaringan") {
        // A pick writes the agent code into the ID field through updateQuery and then closes the
        // sheet.
        val pick = { code: String -> vm.updateQuery(code); vm.picker = null }
        upline.value?.agentCode?.let { code ->
            SpRow(upline.value?.shopName ?: code, subtitle = "$code \u00b7 Upline", icon = "north", onClick = { pick(code) })
        }
        downlines.forEach { d ->
            SpRow(d.shopName, subtitle = "${d.agentCode} \u00b7 Downline", icon = "storefront", onClick = { pick(d.agentCode) })
        }
        // The empty message shows only when there are no downlines and the upline has no agent
        // code.
        if (downlines.isEmpty() && upline.value?.agentCode == null) SpEmpty("Belum ada jaringan.", "group")
    }
}

/**
 * While a call is busy, the dismiss action does nothing and the third argument passes false.
 */
@Composable
private fun ConfirmSheet(vm: TransferVm, r: TransferReq) = SpSheet({ if (!vm.call.busy) vm.req = null }, "Konfirmasi transfer", !vm.call.busy) {
    currentScreenId = "F07-b"
    // The after-balance row appears only when the balance is known; with a balance of 500000 and
    // an amount of 150000, it shows rupiah(350000).
    SpKv(
        listOf(
            Kv("Penerima", "${r.recipient.shopName} (${r.recipient.agentCode})", null),
            Kv("Nama", r.recipient.name, null),
            Kv("Jumlah", rupiah(r.amount), null),
        ),
        vm.balance?.let { Kv("Saldo setelah", rupiah(it - r.amount), null) },
    )
    CallBanner(vm.call, setOf("PIN_INVALID", "PIN_LOCKED"))
    CenterText("Masukkan PIN")
    PinEntry(vm::confirm, vm.pinError, r.key, enabled = !vm.call.busy)
}

@Composable
private fun Done(t: Transfer, nav: TransferNav) {
    val ctx = LocalContext.current
    // at is null when createdAt does not parse; listOfNotNull then drops the time row, and the
    // share text leaves out its time line.
    val at = instantOrNull(t.createdAt)
    Page("Transfer Saldo", cta = { BtnRow { SpBtn("SELESAI", nav.back, Modifier.weight(1f), large = true) } }) {
        currentScreenId = "F07-c"
        SpResult("Transfer berhasil", ResultTone.Success, "check_circle",
            "${rupiah(t.amount)} terkirim ke ${t.counterpartShopName} (${t.counterpartCode}).")
        Card {
            SpKv(listOfNotNull(
                Kv("Penerima", "${t.counterpartShopName} (${t.counterpartCode})", null),
                Kv("Jumlah", rupiah(t.amount), null),
                at?.let { Kv("Waktu", "${date(it)} ${clock(it)} WIB", null) },
                t.balanceAfter?.let { Kv("Saldo sekarang", rupiah(it), SpTone.Success) },
            ))
        }
        BtnRow {
            // Shares the amount, the recipient, the time and the transfer id as plain text.
            SpBtn("Bagikan", {
                shareText(ctx, "Transfer saldo Mitra Contoh berhasil\n${rupiah(t.amount)} ke ${t.counterpartShopName} (${t.counterpartCode})\n" +
                    (at?.let { date(it) + " " + clock(it) + " WIB\n" } ?: "") + t.id)
            },
                Modifier.weight(1f), BtnVariant.Soft, "share")
            SpBtn("Riwayat", nav.history, Modifier.weight(1f), BtnVariant.Soft, "history")
        }
    }
}

/** One transfer: the other agent, when, and the amount signed by direction. */
@Composable
fun TransferRow(t: Transfer) {
    // t.out picks the sign, label, tone and arrow; an outgoing 25000 shows "-" before
    // rupiah(25000) in the danger tone.
    val at = instantOrNull(t.createdAt)
    SpRow(
        t.counterpartShopName,
        subtitle = t.counterpartCode + (at?.let { " \u00b7 ${date(it)} ${clock(it)}" } ?: ""),
        label = if (t.out) "Keluar" else "Masuk",
        value = (if (t.out) "-" else "+") + rupiah(t.amount),
        valueTone = if (t.out) SpTone.Danger else SpTone.Success,
        icon = if (t.out) "north_east" else "south_west",
        iconTone = if (t.out) SpTone.Danger else SpTone.Success,
    )
}

/** Transfers in and out, newest first; the chips filter by direction on the loaded pages. */
@Composable
fun TransferHistoryScreen(vm: TransferHistoryVm, nav: TransferNav) {
    Page("History Transfer Saldo") {
        currentScreenId = "F07-h"
        Chips { listOf("Semua", "Masuk", "Keluar").forEachIndexed { i, l -> Chip(l, vm.dir == i) { vm.dir = i } } }
        val items = vm.items
        if (items == null) {
            // Only a recorded failure offers a reload through TransferHistoryReload; otherwise a
            // four-row skeleton shows.
            if (vm.call.failure != null) {
                SpEmpty("Riwayat belum bisa dimuat", "wifi_off", "Periksa sinyal lalu coba lagi.", "Coba Lagi", TransferHistoryReload(vm))
            } else {
                LoadingSkel(vm.call, 4)
            }
            return@Page
        }
        // Chip 0 keeps everything, chip 1 keeps rows with out false and chip 2 keeps rows with out
        // true. The filter covers only loaded pages, so a chip can show empty while more pages
        // remain.
        val shown = items.filter { vm.dir == 0 || it.out == (vm.dir == 2) }
        if (shown.isEmpty()) SpEmpty("Belum ada transfer.", "swap_horiz")
        else ListCard {
            shown.forEachIndexed { i, t ->
                if (i > 0) HorizontalDivider(color = SpColor.Border)
                TransferRow(t)
            }
        }
        // Loading more goes through TransferHistoryLoadMore, which does nothing when there is no
        // cursor.
        if (vm.next != null) SpBtn("Muat lagi", TransferHistoryLoadMore(vm), variant = BtnVariant.Ghost, loading = vm.call.busy)
        CallBanner(vm.call)
    }
}
