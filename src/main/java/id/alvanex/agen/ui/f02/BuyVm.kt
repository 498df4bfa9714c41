/*
 * Holds the state of one purchase screen for prepaid, PLN and wallet products and drives it from
 * destination entry through product choice, confirmation, PIN submit and status tracking. Values
 * that must survive process death, such as the tab, destination, filters, chosen product, inquiry,
 * pending request and watched transaction id, live in the SavedStateHandle. Catalog, prefixes,
 * balance and sheet state live only in memory and are filled by loading. Getters such as
 * normalized, operator, products, showProducts and canBuy are recomputed from that state on each
 * read. openConfirm builds a BuyReq, submit sends it, handleBuy routes the outcome, and accepted
 * or lost start the single poll job.
 */
package id.alvanex.agen.ui.f02

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaveableApi
import androidx.lifecycle.viewmodel.compose.saveable
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.Call
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.agen.ui.common.jsonSaver
import id.alvanex.agen.ui.components.PackageFilter
import id.alvanex.core.Packages
import id.alvanex.core.Phone
import id.alvanex.core.api.ApiError
import id.alvanex.core.api.BuyReq
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Inquiry
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Prefix
import id.alvanex.core.api.Product
import id.alvanex.core.api.Trx
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable

/// Sekuens pembelian.
///
/// Aturan duplicate-prevention:
///  - Satu request = satu idempotency key + satu counter.
///  - Tak terjawab (NoAnswer)    -> PAKAI LAGI key+counter sama.
@OptIn(SavedStateHandleSaveableApi::class)
class BuyVm(
    app: SinarApp,
    handle: SavedStateHandle,
    val kind: Kind,
    val brand: String?,
    initialTab: Int,
    prefill: Prefill?,
) : SpViewModel(app) {
    /**
     * Kept in memory only, never in the saved handle. Set by submit and cleared by accepted,
     * closeSheet and a price change, so recheck and proceedDuplicate can reuse it only while the
     * sheet flow is still open.
     */
    var pin: String? = null

    var tab by handle.saveable { mutableStateOf(initialTab) }
    var dest by handle.saveable { mutableStateOf("") }
    // Operator nomor bisnis yang tak ada di tabel prefix.
    var manualOp by handle.saveable { mutableStateOf<String?>(null) }

    // Filter paket: tab pulsa, dicatat per seluler.
    var pkgQuery by handle.saveable { mutableStateOf("") }
    var pkgQuota by handle.saveable { mutableStateOf<String?>(null) }
    var pkgPeriod by handle.saveable { mutableStateOf<String?>(null) }
    var pkgOp by handle.saveable { mutableStateOf<String?>(null) }

    // Pesan saat pilihan dari daftar harga tak cocok dengan operator nomor.
    var mismatch by handle.saveable { mutableStateOf<String?>(null) }

    /**
     * Product code of the current choice, resolved through the catalog by product. It is cleared
     * when the destination, tab, group or inquiry changes, unless it came from the price list.
     */
    var picked by handle.saveable { mutableStateOf<String?>(null) }

    /**
     * Null means products lists every EWALLET product of the brand; a value narrows the list to
     * that group.
     */
    var group: String? by handle.saveable { mutableStateOf<String?>(null) }

    // Hasil cek nama.
    var inquiry by handle.saveable(stateSaver = jsonSaver(Inquiry.serializer().nullable)) {
        mutableStateOf<Inquiry?>(null)
    }

    /**
     * Manual confirmation of a wallet number that has no customer name. The BuyReq carries it as
     * true only in that case.
     */
    var destConfirmed by handle.saveable { mutableStateOf(false) }

    /**
     * Saved so that the same idempotency key and counter survive a restart and can be sent again.
     */
    var req by handle.saveable(stateSaver = jsonSaver(BuyReq.serializer().nullable)) {
        mutableStateOf<BuyReq?>(null)
    }

    var prefilled by handle.saveable { mutableStateOf(false) }

    /**
     * When true, updateDest keeps picked, and revalidatePick checks it against the number's
     * operator instead.
     */
    var fromPriceList by handle.saveable { mutableStateOf(false) }

    // ID trx yang sedang dipantau.
    var trxId by handle.saveable { mutableStateOf<String?>(null) }

    /**
     * Not saved. Until it loads, products is empty and product is null.
     */
    var catalog by mutableStateOf<Catalog?>(null)

    var catalogFailed by mutableStateOf(false)

    /**
     * While this is empty, operator is null and operatorUnknown stays false, so no
     * unknown-operator state shows before the data arrives.
     */
    var prefixes by mutableStateOf<List<Prefix>>(emptyList())

    /**
     * Null means unknown. openConfirm then opens Sheet.Confirm rather than Sheet.Short.
     */
    var balance by mutableStateOf<Long?>(null)

    var recents by mutableStateOf<List<String>>(emptyList())

    // Galat validasi lokal.
    val invalidText = "Nomor HP tidak valid. Periksa lagi ya."

    var destError by mutableStateOf<String?>(null)

    var sheet by mutableStateOf<Sheet?>(null)

    var pinError by mutableStateOf<String?>(null)

    /**
     * Previous price, kept after PRICE_CHANGED so both prices can be shown. It is reset when the
     * sheet opens or closes.
     */
    var priceWas by mutableStateOf<Long?>(null)

    var result by mutableStateOf<Result?>(null)
    /**
     * Key for recent numbers. Wallet entries are kept per brand, and a null brand gives
     * "wallet:null".
     */
    val recentKind = when (kind) {
        Kind.Prepaid -> "pulsa"
        Kind.Pln -> "pln"
        Kind.Wallet -> "wallet:$brand"
    }

    /**
     * At most one watcher runs at a time: watch and lost cancel the previous job before assigning
     * a new one, and again cancels it.
     */
    var poll: Job? = null

    /**
     * Loading runs asynchronously while the resume below runs at once. Result(null, false) shows a
     * pending result before any status arrives.
     */
    init {
        viewModelScope.launch {
            // Muat data awal, lalu terapkan isian bawaan sekali saja.
            loadInitial(app, prefill)
        }
        // Transaksi yang tersimpan di state dipantau lagi.
        trxId?.let { id ->
            result = Result(null, false)
            watch(id)
        }
    }

    val normalized: String?
        get() = when (kind) {
            // Null here means the number is invalid, which blocks showProducts and canBuy.
            Kind.Prepaid, Kind.Wallet -> Phone.normalize(dest)
            // PLN ids are taken as entered if they have 11 or 12 digits. For example,
            // "12345678901" passes and a 10-digit id gives null.
            Kind.Pln ->
                dest.takeIf { it.length in 11..12 && it.all(Char::isDigit) }
        }

    // Operator aktif: manual (bila prefix tak dikenal) lebih dulu.
    val operator: String?
        get() {
            manualOp?.let { return it }
            // Fewer than four characters gives no operator. The raw text is used when
            // normalization fails, so a partial number can still match. The longest matching
            // prefix wins: with prefixes "0811" and "08111", "081112" takes the operator of
            // "08111".
            val d = dest.takeIf { it.length >= 4 }?.let { Phone.normalize(it) ?: it } ?: return null
            return prefixes.filter { d.startsWith(it.prefix) }
                .maxByOrNull { it.prefix.length }?.operator
        }

    /**
     * True only for a valid prepaid number with no prefix match after prefixes have loaded. This
     * is the case that pickOperator covers.
     */
    val operatorUnknown: Boolean
        get() = kind == Kind.Prepaid && normalized != null && operator == null
            && prefixes.isNotEmpty()

    val product: Product?
        get() = picked?.let { p -> catalog?.product(p) }

    val products: List<Product>
        get() {
            val c = catalog ?: return emptyList()
            return when (kind) {
                Kind.Pln -> c.category("PLN")
                Kind.Wallet -> c.category("EWALLET").filter { product ->
                    product.operator == brand &&
                        (group == null || product.group == group)
                }
                Kind.Prepaid -> {
                    val op = operator ?: return emptyList()
                    // tab must be a valid index into TABS. Its second element names the catalog
                    // category.
                    c.category(TABS[tab].second).filter {
                        it.operator == op
                    }
                }
            }
        }

    /**
     * disturbed == false also rejects a null product. A wallet purchase also needs either a
     * checked name or a manual confirmation.
     */
    val canBuy: Boolean
        get() = product?.disturbed == false && normalized != null && showProducts && (
            kind != Kind.Wallet || inquiry?.customerName != null || destConfirmed
        )

    val showProducts: Boolean
        get() = when (kind) {
            Kind.Prepaid -> normalized != null && operator != null
            Kind.Pln -> inquiry?.customerName != null
            Kind.Wallet -> normalized != null && (
                inquiry?.customerName != null || nameCheckUnavailable
            )
        }

    /**
     * && binds tighter than ||. An empty product list therefore makes only the inquiry flag count.
     */
    val nameCheckUnavailable: Boolean get() =
        kind == Kind.Wallet && (
            inquiry?.nameCheck == "unavailable" ||
                products.isNotEmpty() && products.none { it.nameCheck == "required" }
            )

    /**
     * Returns empty unless the brand has at least two distinct groups, so a single group shows no
     * chooser.
     */
    fun groups(): List<String> =
        catalog?.category("EWALLET")?.filter { it.operator == brand }
            ?.mapNotNull { it.group }?.distinct()?.takeIf { it.size > 1 }.orEmpty()

    fun checkName() {
        val number = normalized ?: return
        // Prefers an undisturbed product that requires a name check, then any undisturbed product.
        // If there is neither, no call is made.
        val p = products.firstOrNull { !it.disturbed && it.nameCheck == "required" }
            ?: products.firstOrNull { !it.disturbed } ?: return
        launchCall({ checkName(p, number) }, inquiryHandler())
    }

    fun openConfirm() {
        val p = product ?: return
        val n = normalized ?: return
        // Each confirmation starts a new request with a fresh key. Only recheck resends an
        // existing one.
        val idemp = app.api.newIdempotencyKey()
        val request = BuyReq(
            productCode = p.code, dest = n, price = p.price, inquiryId = inquiry?.inquiryId, key = idemp,
            destConfirmed = kind == Kind.Wallet && inquiry?.customerName == null && destConfirmed,
        )
        req = request
        pinError = null
        priceWas = null
        val known = balance
        // For example, a price of 52000 with a balance of 50000 gives Short(2000). An unknown
        // balance gives Confirm.
        val short = if (known != null && known < p.price) {
            p.price - known
        } else null
        sheet = when { short != null -> Sheet.Short(short); else -> Sheet.Confirm }
        viewModelScope.launch {
            // Saldo segar; sheet kurang saldo ikut diperbarui.
            openConfirm(this@BuyVm, p)
        }
    }

    /**
     * trxId is saved so that init can resume watching after a restart. balanceAfter replaces
     * balance only when present, and polling starts only for a non-final status.
     */
    fun accepted(trx: Trx) {
        sheet = null
        pin = null
        trxId = trx.id
        result = Result(trx, false)
        trx.balanceAfter?.let { balance = it }
        viewModelScope.launch {
            recordRecent(trx)
        }
        if (!trx.st.final) watch(trx.id)
    }

    // Pantau status trx sampai final.
    private fun watch(id: String) {
        poll?.cancel()
        poll = viewModelScope.launch {
            watchTrx(this@BuyVm, id)
        }
    }

    // Jawaban hilang: cari trx lewat key yang sama.
    private fun lost() {
        sheet = null
        result = Result(null, true)
        poll?.cancel()
        poll = viewModelScope.launch {
            // The same request is resent with its key every 10 s until an answer comes.
            watchLost()
        }
    }

    /**
     * NoAnswer leaves req untouched, so the same key and counter are reused.
     */
    fun handleBuy(req: BuyReq, outcome: Outcome<Trx>) {
        when (outcome) {
            is Outcome.Ok -> accepted(outcome.value)
            is Outcome.NoAnswer -> lost()
            is Outcome.Rejected -> rejected(req, outcome.error)
        }
    }

    /**
     * Returns false when there is nothing to resend (no req or no pin). Returns true when a call
     * is already running or has just been started with confirmHandler.
     */
    fun recheck(): Boolean {
        val request = req ?: return false
        val pin = pin ?: return false
        if (call.busy) return true
        launchCall({ submitBuy(this, request, pin) }, confirmHandler(request))
        return true
    }

    /**
     * Codes not listed here leave the state unchanged. For DUPLICATE, the next counter comes from
     * the server or else req.counter + 1, so counter 1 gives 2. If INSUFFICIENT_BALANCE has no
     * shortfall, the shortfall shown is 0.
     */
    fun rejected(req: BuyReq, e: ApiError) {
        when (e.code) {
            "PIN_INVALID" -> pinError = e.text
            "PRODUCT_DISTURBED" -> {
                sheet = Sheet.Blocked(e.text)
                refreshCatalog()
            }
            "DUPLICATE" -> sheet = Sheet.Duplicate(
                e.text,
                e.detail("next_counter")?.toIntOrNull() ?: (req.counter + 1),
            )
            "DEST_CONFIRM_REQUIRED", "INQUIRY_REQUIRED" -> {
                // closeSheet runs first so the PIN and price state go too. Clearing the inquiry
                // forces a new name check.
                closeSheet()
                inquiry = null
                destConfirmed = false
                destError = e.text
            }
            "PRICE_CHANGED" -> {
                // Without new_price, nothing changes.
                val newPrice = e.detail("new_price")?.toLongOrNull() ?: return
                priceWas = req.price
                // A changed price makes a new request, so it gets a new key. Clearing pin makes
                // the user enter it again.
                this.req = req.copy(price = newPrice, key = app.api.newIdempotencyKey())
                pin = null
                refreshCatalog()
            }
            "INSUFFICIENT_BALANCE" ->
                sheet = Sheet.Short(e.detail("shortfall")?.toLongOrNull() ?: 0L)
            "PIN_LOCKED" -> sheet = Sheet.Blocked(e.text)
            "NEWDEVICE_EWALLET_LIMIT" -> sheet = Sheet.WalletLimit(
                e.text,
                e.detail("limit")?.toLongOrNull(),
                e.detail("remaining")?.toLongOrNull(),
            )
        }
    }

    /**
     * With all set, openConfirm builds a new request with a new key straight away. Otherwise the
     * screen returns to product choice with the call state reset.
     */
    fun again(all: Boolean) {
        poll?.cancel()
        result = null
        trxId = null
        req = null
        callState.value = Call()
        if (all) openConfirm()
    }

    fun closeSheet() {
        sheet = null
        pin = null
        pinError = null
        priceWas = null
    }

    fun resetPkgOnOperatorChange() {
        val op = operator ?: return
        // The key combines category and operator, so the filter resets when either changes, for
        // example the same operator on another tab.
        val key = "${TABS[tab].second}/$op"
        if (key == pkgOp) return
        pkgOp = key
        setPkg(PackageFilter())
    }

    fun updateDest(v: String) {
        // Only digits and '+' are kept, up to 16 characters. For example, "+62 812-3456" becomes
        // "+628123456".
        dest = v.filter { it.isDigit() || it == '+' }.take(16)
        destError = null
        // For non-prepaid kinds, any edit invalidates the name check. For prepaid, the manual
        // operator is dropped so that prefix lookup runs again.
        if (kind != Kind.Prepaid) {
            inquiry = null
            destConfirmed = false
        }
        if (kind == Kind.Prepaid) manualOp = null
        mismatch = null
        if (!fromPriceList) picked = null
        revalidatePick()
    }

    fun setPkg(f: PackageFilter) {
        pkgQuery = f.query
        pkgQuota = f.quota?.name
        pkgPeriod = f.period?.name
    }

    // Pilihan dari daftar harga yang operatornya tak cocok dengan nomor aktif di-drop.
    fun revalidatePick() {
        val p = picked?.let { id -> catalog?.product(id) }
        // A price-list pick is dropped when its product is missing, has no operator, or differs
        // from a known operator. While the number's operator is null, the pick is kept.
        if (fromPriceList && (
                p == null || p.operator == null ||
                    operator != null && operator != p.operator
                )
        ) {
            val op = operator
            if (fromPriceList && p != null && op != null) {
                val args = mapOf(
                    "op_nomor" to opName(op),
                    "paket" to p.name,
                    "op_paket" to opName(p.operator.orEmpty()),
                )
                // Each {name} placeholder is replaced from args, and an unknown placeholder stays
                // as written.
                mismatch = Regex("\\{([a-z_]+)}").replace(
                    "Nomor ini {op_nomor}. Paket {paket} untuk {op_paket}; pilih paket {op_nomor}.",
                ) { m -> args[m.groupValues[1]] ?: m.value }
            }
            picked = null
            fromPriceList = false
        }
        // Runs even when nothing was dropped, so a change of tab or operator still resets the
        // package filter.
        resetPkgOnOperatorChange()
    }

    fun refreshCatalog() {
        viewModelScope.launch {
            refreshCatalog(this@BuyVm)
        }
    }

    fun submit(pin: String) {
        val r = req ?: return
        this.pin = pin
        pinError = null
        launchCall({ submitBuy(this, r, pin) }, buyHandler(r))
    }

    // "Tetap Beli": the same purchase again as the next transaction of the day, with a new key.
    fun proceedDuplicate(sheet: Sheet.Duplicate) {
        val r = req ?: return
        // The server's next counter and a new key make this a separate transaction.
        req = r.copy(counter = sheet.next, key = app.api.newIdempotencyKey())
        // Without a PIN, the Confirm sheet opens to ask for one, and req keeps the new counter.
        val pin = pin ?: run { this.sheet = Sheet.Confirm; return }
        submit(pin)
    }

    fun clearInquiry() {
        inquiry = null
        picked = null
        destConfirmed = false
    }

    fun selectTab(i: Int) {
        tab = i
        picked = null
        fromPriceList = false
        revalidatePick()
    }

    // The chip names an Operator entry; the products carry the server's operator code.
    fun pickOperator(name: String) {
        // The chip name is mapped back to an operator code from prefixes. If no code matches, the
        // name itself is used.
        manualOp = prefixes.map { it.operator }.firstOrNull { opOf(it)?.name == name } ?: name
        revalidatePick()
    }

    fun confirmDest(checked: Boolean) {
        destConfirmed = checked
    }

    // Paket yang lolos filter pencarian, kuota dan masa aktif.
    val packages: List<Product>
        get() = products.filter { p ->
            val info = Packages.info(p.name)
            (pkgQuota == null || Packages.quota(info)?.name == pkgQuota) &&
                (pkgPeriod == null || Packages.period(info)?.name == pkgPeriod) &&
                Packages.tokens(pkgQuery).all { q -> Packages.tokens(p.name + " " + p.code).any { it.startsWith(q) } }
        }

    fun selectGroup(g: String) {
        group = g
        inquiry = null
        destConfirmed = false
        picked = null
        // The inquiry is reset first, and the group load starts only when the number is valid.
        normalized?.let { normalized ->
            viewModelScope.launch { selectWalletGroup(this@BuyVm, normalized, g) }
        }
    }

    /**
     * destFromPicked() returns a function, which is applied to the entry, and its result is
     * returned.
     */
    fun pickRecent(entry: String) = destFromPicked()(entry)
}
