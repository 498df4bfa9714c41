/*
 * Shows one transaction's detail and the actions around it. DetailScreen reads vm.trx and vm.call
 * on every recomposition. While no transaction is loaded it draws a loading or retry state, and
 * otherwise the card, banners and buttons. ComplainButton sets vm.key and vm.complaining, and that
 * makes the complaint sheet appear outside the Page. ComplaintSheet sends through vm.send and
 * opens WhatsApp with the returned number and text, while a non-null vm.noWa shows NoWaDialog for
 * copying by hand. ShareSheet builds a Receipt from a shop name and an optional selling price held
 * in state, and hands it to ShareSheetBody.
 */
package id.alvanex.agen.ui.f03

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import id.alvanex.agen.SinarApp
import id.alvanex.agen.platform.openWa
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.common.LoadingSkel
import id.alvanex.agen.ui.common.rememberCopy
import id.alvanex.agen.ui.components.BtnRow
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.Card
import id.alvanex.agen.ui.components.Kv
import id.alvanex.agen.ui.components.Page
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpDialog
import id.alvanex.agen.ui.components.SpEmpty
import id.alvanex.agen.ui.components.SpEta
import id.alvanex.agen.ui.components.SpField
import id.alvanex.agen.ui.components.SpKv
import id.alvanex.agen.ui.components.SpRow
import id.alvanex.agen.ui.components.SpSheet
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.Quick
import id.alvanex.core.TrxStatus
import id.alvanex.core.api.Complaint
import id.alvanex.core.api.Trx
import id.alvanex.core.clock
import id.alvanex.core.date
import id.alvanex.core.instantOrNull
import id.alvanex.core.parseRupiah
import id.alvanex.core.rupiah
import id.alvanex.core.shortId
import java.time.Instant

/** "7 Jul 2026 07.14" for an ISO time, null when absent or unreadable. */
private fun whenText(iso: String?): String? = instantOrNull(iso)?.let { "${date(it)} ${clock(it)}" }

/**
 * A transaction's detail, polled live by [DetailVm]: status with its ETA, the rows, copy of the
 * serial / token, buy again, complaint and receipt sharing.
 */
@Composable
fun DetailScreen(vm: DetailVm, nav: HistoryNav) {
    currentScreenId = "F03-c"
    val copy = rememberCopy()
    // Saveable, so an open receipt sheet survives recreation; the sheet itself is drawn after the
    // Page.
    var sharing by rememberSaveable { mutableStateOf(false) }
    Page("Detail Transaksi") {
        val trx = vm.trx
        if (trx == null) {
            // With no transaction, a busy call shows four skeleton rows; a finished call that
            // still left trx null offers a retry through vm.refresh.
            if (vm.call.busy) LoadingSkel(vm.call, 4)
            else SpEmpty("Transaksi belum bisa dimuat", "cloud_off", null, "Coba lagi", vm::refresh)
            CallBanner(vm.call)
            // Returning here keeps every card and button below from touching a missing
            // transaction, while the banner above still shows the call's failure.
            return@Page
        }
        Card {
            SpRow(trx.productName, subtitle = trx.dest, badge = trx.st.label, badgeTone = SpTone.of(trx.st.tone))
            // Until the status is final the expected finish time counts down.
            if (!trx.st.final) instantOrNull(trx.etaAt)?.let { SpEta(it, vm::refresh) }
            trx.message?.let { Text(it, style = SpText.Help) }
            // listOfNotNull drops the time, name and SN rows when they are absent, and the final
            // balance is passed as a separate trailing row only when known. The SN row is labelled
            // Token when dest has a PLN length and does not start with 08; a number of that length
            // that starts with 08 is labelled SN.
            SpKv(listOfNotNull(
                Kv("ID Transaksi", shortId(trx.id, "TRX"), null),
                whenText(trx.createdAt)?.let { Kv("Waktu", it, null) },
                Kv("Harga", trx.price.rupiah(), null),
                trx.customerName?.let { Kv("Nama", it, null) },
                trx.sn?.let { Kv(if (trx.dest.length in Quick.PLN_LEN && !trx.dest.startsWith("08")) "Token" else "SN", it, null) },
            ), trx.balanceAfter?.let { Kv("Saldo akhir", it.rupiah(), null) })
        }
        if (trx.st == TrxStatus.Unknown) SpBanner("Sedang dicek ke operator. Saldo aman, jangan diulang.", SpTone.Info, "info")
        // While the complaint sheet is open, that sheet shows the call banner, so the page hides
        // its own and the same failure is not shown twice.
        if (!vm.complaining) CallBanner(vm.call)
        trx.sn?.let { sn -> SpBtn("Salin SN / token", { copy(sn) }, variant = BtnVariant.Soft, icon = "content_copy", fullWidth = true) }
        if (trx.st == TrxStatus.Success) {
            SpBtn("Bagikan struk", { sharing = true }, variant = BtnVariant.Soft, icon = "share", fullWidth = true)
        }
        if (trx.st.final) {
            // Offered only once the status is final; the third argument is true only for a failed
            // transaction, and it is passed to HistoryNav as the retry flag.
            SpBtn("Beli Lagi", { nav.buyAgain(trx, vm.catalog, trx.st == TrxStatus.Failed) }, variant = BtnVariant.Soft, icon = "replay", fullWidth = true)
        }
        ComplainButton(vm, trx)
    }
    // trx is read again here because the value above is local to the Page lambda; every overlay
    // below needs a loaded transaction.
    val trx = vm.trx
    if (vm.complaining && trx != null) ComplaintSheet(vm)
    // Closing the dialog clears vm.noWa, so it disappears on the next recomposition.
    vm.noWa?.let { c -> NoWaDialog(c, copy) { vm.noWa = null } }
    if (sharing && trx != null) ShareSheet(vm.app, trx, copy) { sharing = false }
}

/**
 * "Ajukan Komplain": shown once the complaint time has come and none was made; before that the
 * time it opens, after it when it was made.
 */
@Composable
fun ComplainButton(vm: DetailVm, trx: Trx) {
    // made is null when complainedAt is missing or cannot be parsed; in that case the banner
    // leaves out the time.
    val made = whenText(trx.complainedAt)
    val from = instantOrNull(trx.complaintAvailableAt)
    when {
        trx.complainedAt != null -> SpBanner("Komplain sudah diajukan${made?.let { " $it" }.orEmpty()}.", SpTone.Info, "chat")
        // With no readable opening time nothing is shown, neither a banner nor a button.
        from == null -> Unit
        // Before the opening time, the banner shows only the clock time and not the date.
        from.isAfter(Instant.now()) -> SpBanner("Komplain tersedia pukul ${clock(from)}.", SpTone.Muted, "schedule")
        else -> SpBtn("Ajukan Komplain", {
            // A new idempotency key is made each time the sheet is opened, and it is set before
            // the sheet appears.
            vm.key = vm.app.api.newIdempotencyKey()
            vm.complaining = true
        }, variant = BtnVariant.Ghost, icon = "chat", fullWidth = true)
    }
}

/** The reason and "Kirim ke WhatsApp CS"; the server answers with the CS number and text. */
@Composable
private fun ComplaintSheet(vm: DetailVm) {
    val ctx = LocalContext.current
    SpSheet({
        // Dismissing is ignored while the send is busy. Otherwise the sheet closes and the failure
        // is cleared, so it does not reappear on the page's own banner.
        if (!vm.call.busy) {
            vm.complaining = false
            vm.callState.value = vm.call.copy(failure = null)
        }
    }, "Ajukan Komplain") {
        SpField(vm.reason, { vm.reason = it }, label = "Alasan komplain")
        CallBanner(vm.call)
        // Enabled only once a reason is typed. The callback receives the answer and opens WhatsApp
        // with its CS number and text.
        SpBtn("KIRIM KE WHATSAPP CS", { vm.send { c -> ctx.openWa(c.waNumber, c.waText) } }, icon = "chat",
            loading = vm.call.busy, enabled = vm.reason.isNotBlank(), fullWidth = true, large = true)
    }
}

/** WhatsApp could not open: the number and text to copy by hand. */
@Composable
private fun NoWaDialog(c: Complaint, copy: (String) -> Unit, close: () -> Unit) {
    SpDialog("Hubungi CS", close, "chat") {
        Text("WhatsApp tidak bisa dibuka. Kirim pesan ini ke CS ${c.waNumber}:", style = SpText.Help)
        Text(c.waText, style = SpText.Body)
        BtnRow {
            SpBtn("Salin nomor", { copy(c.waNumber) }, Modifier.weight(1f), BtnVariant.Soft)
            SpBtn("Salin pesan", { copy(c.waText) }, Modifier.weight(1f), BtnVariant.Soft)
        }
        SpBtn("TUTUP", close, fullWidth = true)
    }
}

/** The receipt sheet: preview with the shop name, an optional selling price, copy or share. */
@Composable
internal fun ShareSheet(app: SinarApp, trx: Trx, copy: (String) -> Unit, close: () -> Unit) {
    // shop uses plain remember, so it is lost on recreation and the effect fills it again; sell is
    // saveable, so a typed price survives.
    val shop = remember { mutableStateOf("") }
    val sell = rememberSaveable { mutableStateOf("") }
    // Keyed on trx.id, so the defaults load once for each transaction and not on every
    // recomposition.
    LaunchedEffect(trx.id) { loadShareDefaults(app, trx, shop, sell) }
    // price is null when the typed text does not parse, and the receipt is then built without a
    // selling price.
    val price = parseRupiah(sell.value)
    // The receipt time uses the finish time when there is one, and the creation time otherwise.
    val receipt = Receipt(shop.value, trx.productName, whenText(trx.finishedAt ?: trx.createdAt), trx.dest, trx.sn, trx.customerName, price)
    SpSheet(close, "Bagikan Struk") {
        ShareSheetBody(trx, receipt, sell, shop, price, app, rememberCoroutineScope(), LocalContext.current, copy)
    }
}

/** The receipt as it will be sent; the shop name on it can be edited here. */
@Composable
internal fun ReceiptPreview(receipt: Receipt, price: Long?, shop: MutableState<String>) {
    SpField(shop.value, { shop.value = it }, label = "Nama toko di struk")
    Text(receipt.text(), style = SpText.Mono)
    // The note makes it visible before sending that the receipt carries no selling price.
    if (price == null) Text("Tanpa harga jual", style = SpText.Note)
}
