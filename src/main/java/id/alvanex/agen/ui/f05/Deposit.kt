/*
 * Renders three deposit screens: a request page that shows either a form or the agent's one open
 * ticket, a status page for a single ticket, and a paged history list. Each screen reads its view
 * model's state (options, deposit, items, call) and picks a branch by which of those values are
 * null. Buttons call back into the view model or into DepositNav to change route. statusOf gives
 * the same label and tone for a ticket on all three screens, and whenText formats their expiry and
 * creation times. Creating a ticket opens its status page through the id handed to the submit
 * callback.
 */
package id.alvanex.agen.ui.f05

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import id.alvanex.agen.ui.R
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.common.LoadingSkel
import id.alvanex.agen.ui.common.catalogText
import id.alvanex.agen.ui.common.rememberCopy
import id.alvanex.agen.ui.components.BtnRow
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.Card
import id.alvanex.agen.ui.components.Kv
import id.alvanex.agen.ui.components.ListCard
import id.alvanex.agen.ui.components.Page
import id.alvanex.agen.ui.components.ResultTone
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpEmpty
import id.alvanex.agen.ui.components.SpField
import id.alvanex.agen.ui.components.SpKv
import id.alvanex.agen.ui.components.SpResult
import id.alvanex.agen.ui.components.SpRow
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.api.Deposit
import id.alvanex.core.clock
import id.alvanex.core.date
import id.alvanex.core.instantOrNull
import id.alvanex.core.parseRupiah
import id.alvanex.core.rupiah

/** "Jam" of an ISO time as "12 Jan 2026 14.05 WIB"; the raw text when it does not parse. */
private fun whenText(s: String?): String = instantOrNull(s)?.let { "${date(it)} ${clock(it)} WIB" } ?: (s ?: "-")

/** Label and tone of a deposit status; a marked-paid pending ticket is being checked. */
private fun statusOf(d: Deposit): Pair<String, SpTone> = when (d.status) {
    "paid" -> "Berhasil" to SpTone.Success
    "cancelled" -> "Dibatalkan" to SpTone.Muted
    "expired" -> "Kedaluwarsa" to SpTone.Danger
    else -> if (d.markedPaidAt != null) "Sedang dicek" to SpTone.Pending else "Menunggu pembayaran" to SpTone.Warn
}

/** Request a deposit ticket: amount and bank, or the active ticket when one is open. */
@Composable
fun DepositScreen(vm: DepositVm, nav: DepositNav) {
    // o stays null until the deposit options load; its activeTicket, when present, takes the place
    // of the form.
    val o = vm.options
    val active = o?.activeTicket
    // The create button exists only when options are loaded, deposits are open and no ticket is
    // open, so a page showing an active ticket has no call-to-action at all.
    val ready = o != null && !vm.closed && active == null
    Page(
        "Tambah Saldo",
        cta = if (!ready) null else {
            {
                // Enabled only with no vm.invalid message, an amount parseRupiah accepts and a
                // chosen bank; a valid amount with no bank keeps it disabled until a bank row sets
                // vm.bankId. The submit callback receives the new ticket id and opens its status
                // route.
                SpBtn(
                    "BUAT TIKET DEPOSIT", { vm.submit { id -> nav.open(R.DepositStatus(id)) } },
                    fullWidth = true, large = true, loading = vm.call.busy,
                    enabled = vm.invalid == null && parseRupiah(vm.amount) != null && vm.bankId != null,
                )
            }
        },
    ) {
        // DEPOSIT_CLOSED is listed as handled here and also has its own result branch below, which
        // reads its text from catalogText with the same code.
        CallBanner(vm.call, handled = setOf("AMOUNT_OUT_OF_RANGE", "BALANCE_CAP_EXCEEDED", "DEPOSIT_CLOSED"))
        // Branch order matters: missing options come first, then the closed state, then an open
        // ticket, then the form, so a closed deposit hides even an active ticket.
        when {
            // With no options, a three-row skeleton shows while a call is busy; otherwise an empty
            // state offers a retry through vm.load.
            o == null -> if (vm.call.busy) LoadingSkel(vm.call, 3)
                else SpEmpty("Opsi deposit belum termuat", "cloud_off", actionLabel = "Coba lagi", onClick = vm::load)
            vm.closed -> {
                SpResult("Deposit ditutup sementara", ResultTone.Warn, "block", catalogText("DEPOSIT_CLOSED"))
                SpBtn("Hubungi CS", nav.cs, variant = BtnVariant.Soft, icon = "support_agent", fullWidth = true)
            }
            active != null -> {
                SpBanner("Anda masih punya tiket deposit yang belum selesai.", SpTone.Warn, "schedule")
                ListCard {
                    // statusOf is called twice, once for the badge and once for its tone; both
                    // calls read only the ticket, so they agree. A ticket with no bank shows "-"
                    // for the bank code.
                    SpRow("Tiket ${rupiah(active.payAmount)}", subtitle = "${active.bank?.bankCode ?: "-"} · bayar sebelum ${whenText(active.expiresAt)}",
                        badge = statusOf(active).first, badgeTone = statusOf(active).second, chevron = true,
                        onClick = { nav.open(R.DepositStatus(active.id)) })
                }
                BtnRow {
                    SpBtn("LIHAT TIKET", { nav.open(R.DepositStatus(active.id)) }, Modifier.weight(1f))
                    // With no active ticket there is nothing to cancel.
                    SpBtn("Batalkan", {
                        // Sends DELETE deposits/{id} through the deposit API, and the follow-up
                        // block calls vm.load() to fetch the options again. The button stays
                        // disabled once the ticket is marked paid or while any call is busy.
                        vm.launchCall({ vm.app.deposit.api.send("DELETE", "deposits/${active.id}", null, null, true) }) { vm.load() }
                    }, Modifier.weight(1f), variant = BtnVariant.DangerSoft, enabled = active.markedPaidAt == null && !vm.call.busy)
                }
            }
            else -> DepositForm(vm, o)
        }
        // The history link sits outside the when, so it shows in every branch, including loading
        // and closed.
        SpBtn("History Tambah Saldo", nav.history, variant = BtnVariant.Ghost, icon = "history", fullWidth = true)
    }
}

/**
 * Reached only with loaded options; shows the current balance when known, the amount field, the
 * bank choice and the optional admin hours.
 */
@Composable
private fun ColumnScope.DepositForm(vm: DepositVm, o: id.alvanex.core.api.DepositOptions) {
    vm.balance?.let { Text("Saldo sekarang ${rupiah(it)}", style = SpText.Subtitle) }
    // The field shows vm.fieldError first and falls back to vm.invalid, the same value that gates
    // the create button. The hint's minimum comes from o.min.
    SpField(
        vm.amount, vm::updateAmount,
        label = "Nominal deposit", prefix = "Rp", placeholder = "0",
        keyboardType = KeyboardType.Number,
        error = vm.fieldError ?: vm.invalid,
        hint = "Minimal ${rupiah(o.min)}, kelipatan Rp1.000.",
    )
    Text("Transfer ke bank", style = SpText.SectionLabel)
    ListCard {
        // A disturbed bank renders disabled with a danger badge. Its own notice, when present,
        // wins over the "Sedang gangguan" subtitle. A tap sets vm.bankId, which drives the
        // selected mark.
        o.banks.forEach { b ->
            SpRow(
                b.bankCode, subtitle = b.notice ?: if (b.disturbed) "Sedang gangguan" else null,
                selected = vm.bankId == b.id, enabled = !b.disturbed,
                badge = if (b.disturbed) "Gangguan" else null, badgeTone = SpTone.Danger,
                onClick = { vm.bankId = b.id },
            )
        }
    }
    o.adminHours?.let { Text("Jam admin: $it", style = SpText.Note) }
}

/** Transfer instructions of a ticket: bank, account, exact amount with its unique code, expiry. */
@Composable
fun Instruction(vm: DepositStatusVm, d: Deposit, copy: (String) -> Unit) {
    // The copy button copies payAmount.toString(), the raw number, not the rupiah-formatted text
    // shown above it.
    Card {
        Text("Transfer tepat sejumlah", style = SpText.Note)
        Text(rupiah(d.payAmount), style = SpText.TitleXl)
        Text("Termasuk kode unik ${d.uniqueCode}; nominal harus sama persis agar saldo masuk otomatis.", style = SpText.Help)
        SpBtn("Salin nominal", { copy(d.payAmount.toString()) }, variant = BtnVariant.Soft, icon = "content_copy", compact = true)
    }
    Card {
        SpKv(listOf(
            Kv("Bank", d.bank?.bankCode ?: "-", null),
            Kv("No. rekening", d.bank?.accountNo ?: "-", null),
            Kv("Atas nama", d.bank?.accountName ?: "-", null),
            Kv("Bayar sebelum", whenText(d.expiresAt), SpTone.Warn),
        ))
        // A ticket with no bank copies an empty string.
        SpBtn("Salin no. rekening", { copy(d.bank?.accountNo.orEmpty()) }, variant = BtnVariant.Soft, icon = "content_copy", compact = true)
    }
    // Before the ticket is marked paid this offers markPaid; afterwards a pending banner replaces
    // the button, so this screen cannot mark the same ticket paid twice.
    if (d.markedPaidAt == null) {
        SpBtn("SAYA SUDAH TRANSFER", vm::markPaid, fullWidth = true, large = true, loading = vm.call.busy)
    } else {
        SpBanner("Transfer sedang dicek. Saldo bertambah otomatis setelah dana diterima.", SpTone.Pending, "schedule")
    }
}

/** A ticket's status: instructions while pending, the new balance once paid. */
@Composable
fun DepositStatusScreen(vm: DepositStatusVm, nav: DepositNav) {
    // The copy function comes from rememberCopy and is handed to Instruction for both copy
    // buttons.
    val copy = rememberCopy()
    val d = vm.deposit
    Page("Status Deposit") {
        CallBanner(vm.call)
        // With no ticket, a skeleton shows while busy and otherwise a retry through vm.refresh;
        // return@Page skips the rest of the page.
        if (d == null) {
            if (vm.call.busy) LoadingSkel(vm.call, 3)
            else SpEmpty("Tiket belum termuat", "cloud_off", actionLabel = "Coba lagi", onClick = vm::refresh)
            return@Page
        }
        val (label, tone) = statusOf(d)
        // The ticket id is passed as the banner's ref.
        SpBanner("Status: $label", tone, ref = d.id)
        // A pending ticket shows the instructions and a paid one shows the credit result.
        // Cancelled, expired or any other status only offers a new ticket.
        when (d.status) {
            "pending" -> {
                Instruction(vm, d, copy)
                BtnRow {
                    SpBtn("Cek status", vm::refresh, Modifier.weight(1f), variant = BtnVariant.Soft, icon = "refresh")
                    // Cancel is hidden once the ticket is marked paid, the same rule the request
                    // page's cancel button follows.
                    if (d.markedPaidAt == null) {
                        SpBtn("Batalkan", vm::cancel, Modifier.weight(1f), variant = BtnVariant.DangerSoft)
                    }
                }
            }
            "paid" -> {
                // The shown credit falls back to payAmount when creditedAmount is null; the
                // current balance line appears only when vm.balance is known.
                SpResult("Saldo bertambah ${rupiah(d.creditedAmount ?: d.payAmount)}", ResultTone.Success, "check_circle",
                    vm.balance?.let { "Saldo sekarang ${rupiah(it)}" })
                SpBtn("SELESAI", nav.back, fullWidth = true)
            }
            else -> SpBtn("Buat tiket baru", { nav.open(R.Deposit) }, fullWidth = true)
        }
        SpBtn("History Tambah Saldo", nav.history, variant = BtnVariant.Ghost, icon = "history", fullWidth = true)
    }
}

/** The agent's deposit tickets, newest first, a page at a time. */
@Composable
fun DepositHistoryScreen(vm: DepositHistoryVm, nav: DepositNav) {
    val items = vm.items
    Page("History Tambah Saldo") {
        CallBanner(vm.call)
        when {
            // Null items show a five-row skeleton while busy; when not busy, the empty state has
            // no retry action.
            items == null -> if (vm.call.busy) LoadingSkel(vm.call, 5) else SpEmpty("Riwayat belum termuat", "cloud_off")
            items.isEmpty() -> SpEmpty("Belum ada deposit", "account_balance_wallet", "Tiket deposit Anda akan tampil di sini.")
            else -> ListCard {
                items.forEach { d ->
                    val (label, tone) = statusOf(d)
                    SpRow(
                        rupiah(d.payAmount), subtitle = "${d.bank?.bankCode ?: "-"} · ${whenText(d.createdAt)}",
                        badge = label, badgeTone = tone, chevron = true,
                        onClick = { nav.open(R.DepositStatus(d.id)) },
                    )
                }
            }
        }
        // The load-more button stays while vm.next is non-null and shows loading during any busy
        // call.
        if (vm.next != null) SpBtn("Muat lagi", vm::loadMore, variant = BtnVariant.Soft, fullWidth = true, loading = vm.call.busy)
    }
}
