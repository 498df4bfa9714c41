/*
 * Renders the commission balance with its paged history, and the flow that moves commission into
 * balance. CommissionScreen reads items, balance, next and call from CommissionVm. ExchangeScreen
 * picks one of three views in order: the orphan notice if one is pending, the result once done is
 * set, or else the amount form, with a PIN confirmation sheet over it while confirming is true.
 * Opening the sheet sets a fresh idempotency key and clears the PIN error before confirming turns
 * on, and PinEntry hands the PIN to submit. Both screens navigate only through CommissionActions.
 */
package id.alvanex.agen.ui.f08

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.KeyboardType
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.common.LoadingSkel
import id.alvanex.agen.ui.common.Orphan
import id.alvanex.agen.ui.common.PinEntry
import id.alvanex.agen.ui.common.catalogText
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
import id.alvanex.agen.ui.components.SpSheet
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.clock
import id.alvanex.core.date
import id.alvanex.core.instantOrNull
import id.alvanex.core.parseRupiah
import id.alvanex.core.rupiah

/** Header card: the commission [amount] ("…" until known) and the [content] below it. */
@Composable
fun Balance(amount: Long?, content: @Composable ColumnScope.() -> Unit) {
    Card {
        Text("Komisi tersedia", style = SpText.Note)
        Text(amount?.rupiah() ?: "…", style = SpText.TitleXl)
        content()
    }
}

/** Commission balance and its history, newest first, a page at a time. */
@Composable
fun CommissionScreen(vm: CommissionVm, nav: CommissionActions) {
    val items = vm.items
    Page("Komisi") {
        Balance(vm.balance) {
            // A null balance counts as 0, so the exchange button stays disabled until a positive
            // balance has loaded.
            SpBtn("TUKAR KE SALDO", nav.toExchange, fullWidth = true, icon = "swap_horiz", enabled = (vm.balance ?: 0) > 0)
        }
        CallBanner(vm.call)
        when {
            // A null list means the history is not loaded yet: five skeleton rows while the call
            // is busy, otherwise a not-loaded notice. An empty list means the history loaded with
            // no entries.
            items == null -> if (vm.call.busy) LoadingSkel(vm.call, 5) else SpEmpty("Riwayat komisi belum termuat", "cloud_off")
            items.isEmpty() -> SpEmpty("Belum ada komisi", "payments", "Komisi dari transaksi downline akan tampil di sini.")
            else -> ListCard {
                items.forEach { c ->
                    val at = instantOrNull(c.createdAt)?.let { "${date(it)} ${clock(it)}" } ?: c.createdAt
                    SpRow(
                        c.title, subtitle = c.subtitle, caption = at,
                        badge = when (c.kind) { "trx" -> "Transaksi"; "exchange" -> "Tukar"; else -> c.kind },
                        value = (if (c.amount > 0) "+" else "") + c.amount.rupiah(),
                        valueTone = if (c.amount < 0) SpTone.Danger else SpTone.Success,
                    )
                }
            }
        }
        // Shown only while another page exists, and its spinner follows the same busy call as the
        // rest of the screen.
        if (vm.next != null) SpBtn("Muat lagi", vm::loadMore, variant = BtnVariant.Soft, fullWidth = true, loading = vm.call.busy)
    }
}

/** Exchange commission to balance: amount, confirm with PIN, result; or the orphan notice. */
@Composable
fun ExchangeScreen(vm: ExchangeVm, nav: CommissionActions) {
    // Any orphan value that is not a String counts as no orphan.
    val orphan = vm.orphanState.value as? String
    if (orphan != null) {
        Orphan("exchange", "Tukar Komisi", orphan, nav.toExchanges) {
            // Dismissing clears both the orphan state and the stored money_pending entry.
            vm.orphanState.value = null
            vm.moneySaved?.remove<String>("money_pending")
        }
        return
    }
    if (vm.done != null) {
        Page("Tukar Komisi") {
            SpResult("Komisi sudah masuk ke saldo", ResultTone.Success, "check_circle")
            SpKv(listOf(
                Kv("Ditukar", parseRupiah(vm.amount)?.rupiah() ?: "-", null),
                Kv("Saldo sekarang", vm.balance?.rupiah() ?: "-", SpTone.Success),
                Kv("Sisa komisi", vm.commission?.rupiah() ?: "-", null),
            ))
            SpBtn("SELESAI", nav.toExchanges, fullWidth = true, large = true)
        }
        return
    }
    // The parsed amount drives both the button's enabled check and the sheet summary. For example,
    // "0" parses to 0 and leaves the button disabled, as does any field error, lock or busy call.
    val v = parseRupiah(vm.amount)
    Page(
        "Tukar Komisi",
        cta = {
            SpBtn(
                "TUKAR KE SALDO", {
                    vm.key = vm.app.api.newIdempotencyKey(); vm.pinError = null; vm.confirming = true
                },
                fullWidth = true, large = true,
                enabled = v != null && v > 0 && vm.error == null && vm.lockedUntil == null && !vm.call.busy,
            )
        },
    ) {
        Balance(vm.commission) { Text("Saldo ${vm.balance?.rupiah() ?: "…"}", style = SpText.Subtitle) }
        vm.lockedUntil?.let { t -> SpBanner(catalogText("DEVICE_LOCKED", "until" to "${date(t)} ${clock(t)} WIB"), SpTone.Warn, "lock_clock") }
        // The page banner is hidden while confirming, so the sheet's own banner is the only one
        // shown then.
        if (!vm.confirming) CallBanner(vm.call, handled = setOf("PIN_INVALID", "PIN_LOCKED", "COMMISSION_INSUFFICIENT", "BALANCE_CAP_EXCEEDED", "DEVICE_LOCKED"))
        SpField(
            vm.amount, vm::updateAmount,
            label = "Nominal tukar", prefix = "Rp", placeholder = "0",
            keyboardType = KeyboardType.Number, error = vm.error,
        )
    }
    if (vm.confirming) {
        // Closing is ignored while the exchange is being sent.
        SpSheet({ if (!vm.call.busy) vm.confirming = false }, "Konfirmasi Tukar Komisi") {
            SpKv(listOf(Kv("Komisi ke saldo", v?.rupiah() ?: "-", null)))
            // While lost is set, the PIN pad is disabled and the sheet offers only resend. If
            // vm.resend is null, the button does nothing.
            if (vm.lost) {
                SpBanner("Jawaban server belum diterima. Mengirim ulang dengan permintaan yang sama…", SpTone.Warn, "cloud_off")
                SpBtn("Kirim ulang", { vm.resend?.invoke() }, variant = BtnVariant.Soft, fullWidth = true)
            } else {
                CallBanner(vm.call, handled = setOf("PIN_INVALID", "PIN_LOCKED"))
            }
            Text("Masukkan PIN", style = SpText.SectionLabel)
            PinEntry(vm::submit, vm.pinError, enabled = !vm.call.busy && !vm.lost)
        }
    }
}
