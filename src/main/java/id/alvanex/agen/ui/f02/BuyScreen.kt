/*
 * Draws the buy flow for prepaid credit and packages, PLN electricity tokens and e-wallet topups,
 * reading all state from a BuyVm and sending user actions back to it. BuyScreen shows ResultScreen
 * once the view model holds a result. Until then it shows the form for the current Kind, a bottom
 * total bar and ConfirmSheet layered on top. Before the bottom bar appears, the PLN and wallet
 * forms follow a check-name step: the customer name returned by vm.inquiry swaps the input field
 * for a name card and a product grid. Each form and success view writes its screen code into
 * currentScreenId while it composes. Helpers at the end format destinations and operator codes,
 * and read a phone number from the system contact picker.
 */
package id.alvanex.agen.ui.f02

import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.alvanex.agen.R
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.common.blueStatusBar
import id.alvanex.agen.ui.common.rememberCopy
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.agen.ui.f03.ShareSheet
import id.alvanex.agen.ui.components.*
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.Packages
import id.alvanex.core.Phone
import id.alvanex.core.WIB
import id.alvanex.core.rupiah
import id.alvanex.core.thousands
import id.alvanex.core.api.Product
import id.alvanex.core.api.Trx
import java.time.Instant
import java.util.Locale
import okhttp3.Request

// ─────────────────────────────────────────────────────────────────────────────
// F02 TRANSAKSI.
//   F02-a  Isi ulang pulsa  · F02-b  Konfirmasi (sheet) · F02-c2 Berhasil
//   F02-d  Token PLN        · F02-d6 Token berhasil     · F02-e  E-Wallet
//   F02-e5 Topup berhasil
// ─────────────────────────────────────────────────────────────────────────────

/** Where the buy screens lead: home, deposit, CS, a complaint about a trx, history. */
class BuyNav(
    val home: () -> Unit,
    val deposit: () -> Unit,
    val cs: () -> Unit,
    val complain: (String) -> Unit,
    val history: () -> Unit,
)

/** The current screen's code, under the name these screens use. */
private var screenTag: String? by ::currentScreenId

// ═════════════════════════════════════════════════════════════════════════════
// Kode respons yang sudah TERTANGANI secara spesifik di layar ini.
// ═════════════════════════════════════════════════════════════════════════════
val HANDLED = setOf(
    "PIN_INVALID", "PIN_LOCKED", "INSUFFICIENT_BALANCE",
    "DUPLICATE", "PRICE_CHANGED", "NEWDEVICE_EWALLET_LIMIT", "PRODUCT_DISTURBED", "INQUIRY_REQUIRED",
    "DEST_CONFIRM_REQUIRED",
)

@Composable
fun BuyScreen(vm: BuyVm, nav: BuyNav, wallet: Wallet?) {
    // Once vm.result is set, the early return replaces the whole purchase form and also skips
    // ConfirmSheet, so no sheet can stay open over the result.
    val kind = vm.kind
    val result = vm.result
    if (result != null) {
        ResultScreen(vm, result, nav)
        return
    }
    val title = when (kind) {
        // vm.tab is used directly as an index into this three-entry list, so it has to stay in
        // 0..2 whenever the kind is Prepaid.
        Kind.Prepaid -> listOf("Isi Ulang Pulsa", "Paket Data", "Paket Telepon & SMS")[vm.tab]
        Kind.Pln -> "Token Listrik (PLN)"
        // A null wallet still yields the title "Topup " with nothing after it.
        Kind.Wallet -> "Topup " + (wallet?.label ?: "")
    }
    val product = vm.product
    Column(
        Modifier.fillMaxSize().background(SpColor.Bg).blueStatusBar().navigationBarsPadding().imePadding()
    ) {
        SpAppbar(title)
        Column(
            Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()).padding(SpSpace.S4),
            verticalArrangement = Arrangement.spacedBy(SpSpace.S4),
        ) {
            when (kind) {
                Kind.Prepaid -> Prepaid(vm)
                Kind.Pln -> Pln(vm)
                Kind.Wallet -> WalletPick(vm, wallet)
            }
            // While any sheet is open the call banner is left out of the form.
            if (vm.sheet == null) {
                CallBanner(vm.call, setOf("CUSTOMER_NOT_FOUND", "VALIDATION"))
            }
        }
        // Prepaid always has the bottom bar, but PLN and wallet get it only after the view model
        // sets showProducts.
        if (kind == Kind.Prepaid || vm.showProducts) {
            val total = product?.let {
                // A null denom falls back to the price, so the label shows whichever amount the
                // product carries.
                val amount = it.denom ?: it.price
                // Only the plain credit tab (tab 0) uses the operator label plus amount. For
                // example, operator "tsel" resolves through opOf to Operator.Tsel's label,
                // followed by the amount formatted by thousands. Packages and wallet products use
                // the product name instead.
                val name = if (kind == Kind.Prepaid && vm.tab == 0) {
                    (opOf(it.operator)?.label ?: it.operator ?: "") + " " + thousands(amount)
                } else if (kind == Kind.Pln) {
                    "Token " + thousands(amount)
                } else {
                    it.name
                }
                "$name · Total bayar"
            } ?: "Total bayar"
            // A disturbed product passes a null price, so the bar shows no amount even though a
            // product is picked.
            val price = product?.let { if (it.disturbed) null else it.price }?.let { rupiah(it) }
            BottomBar(total, price, "Beli", vm.canBuy, BuyActions(vm, 0))
        }
    }
    // Composed after the column so the sheet is drawn over the form.
    ConfirmSheet(vm, nav, wallet)
}

// ─────────────────────────────────────────────────────────────────────────────
// F02-b KONFIRMASI.
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun ConfirmSheet(vm: BuyVm, nav: BuyNav, wallet: Wallet?) {
    // The sheet, the request and the picked product must all be present, and if any is null
    // nothing is drawn.
    val sheet = vm.sheet ?: return
    val req = vm.req ?: return
    val p = vm.product ?: return
    val produk = Kv("Produk", "${p.name} (${p.code})", null)
    // A PLN customer ID is shown as typed, while phone numbers are grouped by Phone.group.
    val nomor = Kv(
        if (vm.kind == Kind.Pln) "ID Pelanggan" else "Nomor",
        if (vm.kind == Kind.Pln) req.dest else Phone.group(req.dest),
        null,
    )
    // The name row appears only when an inquiry has returned a customer name.
    val nama = vm.inquiry?.customerName?.let {
        Kv(
            if (vm.kind == Kind.Pln) "Nama" else "Nama akun", it, null,
        )
    }
    when (sheet) {
        Sheet.Confirm -> {
            // Only the confirm branch sets the screen code, so the other sheets keep whatever tag
            // the form under them last wrote.
            screenTag = "F02-b"
            // While a call is busy the sheet cannot be dismissed and Batal is disabled, which
            // keeps the PIN request from being left without a visible screen.
            SpSheet(vm::closeSheet, "Konfirmasi Pembelian", dismissible = !vm.call.busy) {
                ConfirmPinBody(vm, produk, nomor, nama, req)
                SpBtn("Batal", onClick = vm::closeSheet, enabled = !vm.call.busy, full = true)
            }
        }

        is Sheet.Duplicate -> SpSheet(vm::closeSheet, "Transaksi Sama Hari Ini", dismissible = !vm.call.busy) {
            // DuplicateSheet returns a builder that is invoked at once with the sheet's own scope.
            DuplicateSheet(sheet, vm)(this)
        }

        is Sheet.WalletLimit -> SpSheet(vm::closeSheet, "Batas Keamanan HP Baru") {
            ConfirmSheet4(produk, req, sheet, vm, nav)(this)
        }

        is Sheet.Short -> SpSheet(vm::closeSheet, "Saldo Tidak Cukup") {
            // The argument order here differs from the WalletLimit branch, so the two
            // ConfirmSheet4 calls are resolved by their parameter types.
            ConfirmSheet4(produk, req, vm, sheet, nav)(this)
        }

        is Sheet.Blocked -> SpSheet(
            vm::closeSheet,
            if (wallet == null) "Isi Ulang Pulsa" else "Topup ${wallet.label}",
        ) {
            SpBanner(
                sheet.text,
                SpTone.Warn, "lock",
            )
            // The sheet is closed before navigating, so returning from CS does not show the
            // blocked sheet again.
            SpBtn("Hubungi CS", onClick = { vm.closeSheet(); nav.cs() }, fullWidth = true)
            BtnRow { ConfirmSheetButtons(vm, nav, 1)(this) }
        }
    }
}

// ─── LOADING / ERROR ────────────────

@Composable
fun Failed(vm: BuyVm) {
    // Retry reloads only the catalog through refreshCatalog and leaves the typed number in the
    // view model untouched.
    SpEmpty(
        "Daftar produk belum bisa dimuat", "wifi_off",
        "Periksa sinyal lalu coba lagi. Nomor yang diketik tidak hilang.", "Coba Lagi", vm::refreshCatalog,
    )
}

// Produk ditampilkan dua per baris; baris ganjil diisi Spacer supaya lebar kartu tetap sama.
@Composable
fun Grid(vm: BuyVm, products: List<Product>, label: (Product) -> String) {
    // An empty list shows an empty state and returns before any rows are laid out.
    if (products.isEmpty()) {
        SpEmpty(
            "Belum ada produk", "inventory_2",
            "Produk untuk pilihan ini belum tersedia. Coba lagi nanti.",
        )
        return
    }
    Column(verticalArrangement = Arrangement.spacedBy(SpSpace.S3)) {
        // Five products give three rows of 2, 2 and 1, and the last row gets the spacer below.
        products.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(SpSpace.S3)) {
                row.forEach { product ->
                    val price = (if (product.disturbed) null else product.price)?.let { rupiah(it) } ?: "Gangguan"
                    // A disturbed product shows "Gangguan" in place of its price, is flagged as
                    // disturbed and uses the danger tone. It counts as selected when vm.picked
                    // equals its code.
                    SpProduct(
                        label(product), price, PickProduct(vm, product, 0), Modifier.weight(1f),
                        vm.picked == product.code, product.disturbed, null,
                        if (product.disturbed) SpTone.Danger else null,
                    )
                }
                if (row.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
fun NameCard(img: Int, name: String, sub: String, onClear: () -> Unit) {
    Card(true) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(SpSpace.S3),
        ) {
            Image(painterResource(img), null, Modifier.size(40.dp))
            Column(Modifier.weight(1f)) {
                Text(name, style = SpText.Money)
                Text(sub, style = SpText.Help)
            }
            // The Ganti button calls onClear, which the callers wire to vm::clearInquiry so the
            // form returns to number entry.
            SpBtn("Ganti", onClick = onClear)
        }
    }
}

// ═════════════════════════════════════════════════════════════════════════════
// PILIH PAKET — Data & Telepon/SMS
// ═════════════════════════════════════════════════════════════════════════════

@Composable
fun Packages(vm: BuyVm) {
    // Until the catalog has loaded, nothing is drawn here, because the Prepaid caller already
    // shows a skeleton or the failure state.
    if (vm.catalog == null) return
    val tab = listOf("Isi Ulang Pulsa", "Paket Data", "Paket Telepon & SMS")[vm.tab]
    SpPackageList(
        title = "$tab › ${opName(vm.operator.orEmpty())}",
        items = vm.packages,
        filter = PackageFilter(
            vm.pkgQuery,
            vm.pkgQuota?.let { Packages.Quota.valueOf(it) },
            vm.pkgPeriod?.let { Packages.Period.valueOf(it) },
        ),
        onQueryChange = vm::setPkg,
        row = { p ->
            SpRow(
                p.name, subtitle = p.description, value = if (p.disturbed) "Gangguan" else rupiah(p.price),
                selected = vm.picked == p.code, enabled = !p.disturbed, onClick = PickProduct(vm, p, 0),
            )
        },
    )
}

@Composable
fun ColumnScope.Pln(vm: BuyVm) {
    screenTag = "F02-d"
    val inquiry = vm.inquiry
    // A returned customer name switches the PLN form from ID entry to token choice, and the early
    // return keeps both phases from showing together.
    if (inquiry?.customerName != null) {
        // Jam 23.00–01.00 WIB token biasanya lebih lambat terbit.
        val hour = Instant.now().atZone(WIB).hour
        // The check covers the hours 23 and 0 in WIB: 00:30 gives hour 0 and shows the banner,
        // while 01:00 gives hour 1 and does not.
        if (hour >= 23 || hour < 1) {
            SpBanner("Jam 23.00–01.00 transaksi token bisa lebih lama dari biasanya.", SpTone.Warn, "schedule")
        }
        NameCard(
            R.drawable.brand_listrik,
            inquiry.customerName!!,
            listOfNotNull(vm.normalized, inquiry.segment).joinToString(" · "),
            vm::clearInquiry,
        )
        Text("Pilih nominal token", style = SpText.SectionLabel)
        if (vm.catalog == null) {
            SpSkel(SkelType.Grid, 6)
        } else {
            Grid(vm, vm.products) { thousands(it.denom ?: it.price) }
        }
        return
    }

    // The 12-character limit matches the longer of the two accepted formats, the 12-digit customer
    // ID.
    SpField(
        vm.dest, onChange = vm::updateDest, label = "Nomor Meter / ID Pelanggan",
        placeholder = "Contoh 12345678901",
        hint = "Nomor meter 11 digit atau ID pelanggan 12 digit.",
        error = vm.destError,
        keyboardType = KeyboardType.Number,
        maxLength = 12,
    )

    if (vm.call.busy) {
        Card {
            SpLoading(text = "Mengecek nama akun…")
        }
    }
    if (vm.dest.isEmpty()) {
        Recents(vm.recents) { vm.pickRecent(it) }
    }
    // The failure state appears only when the catalog is missing and its load failed, and this
    // form shows no skeleton while loading.
    if (vm.catalog == null && vm.catalogFailed) {
        Failed(vm)
    }
    // The button needs a normalized ID, a loaded catalog and no call in flight, because the check
    // is pointless without products to offer afterwards.
    SpBtn(
        if (vm.call.busy) "Mengecek…" else "Cek ID Pelanggan",
        onClick = vm::checkName,
        primary = true,
        full = true,
        enabled = vm.normalized != null && vm.catalog != null && !vm.call.busy,
    )
}

@Composable
fun ColumnScope.Prepaid(vm: BuyVm) {
    screenTag = "F02-a"
    // A number picked from contacts goes through updateDest just like typed input, so the same
    // normalizing and operator detection apply.
    val pickContact = rememberContactPicker { vm.updateDest(it) }
    vm.balance?.let { balance ->
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("Saldo Anda", style = SpText.SectionLabel)
            Text(rupiah(balance), style = SpText.Money)
        }
    }
    Segment(TABS.map { it.first }, vm.tab, vm::selectTab)
    // The invalid-number text wins over the unknown-operator text and appears only from 10
    // characters on. For example, a 7-character partial number shows no error even while it is
    // still not normalized.
    val error = if (vm.kind != Kind.Pln && vm.dest.length >= 10 && vm.normalized == null) {
        vm.invalidText
    } else if (vm.operatorUnknown) {
        "Operator tidak dikenali. Pilih operator secara manual."
    } else {
        null
    }
    SpField(
        vm.dest, onChange = vm::updateDest, label = "Nomor HP",
        placeholder = "Contoh 0812 3456 7890",
        hint = vm.mismatch,
        error = error,
        actionIcon = "contacts",
        actionLabel = "Pilih dari kontak",
        onAction = pickContact,
        keyboardType = KeyboardType.Phone,
    )
    val operator = vm.operator
    // The operator badge is hidden while the operator is flagged unknown, even if a code is set.
    if (operator != null && !vm.operatorUnknown) {
        opOf(operator)?.let { SpOperator(it) }
    }
    // The branches are exclusive in this order: an empty field shows recents, an unknown operator
    // shows manual operator chips, and a valid number with an operator shows the catalog states.
    if (vm.dest.isEmpty()) {
        Recents(vm.recents) { vm.pickRecent(it) }
        Text("Masukkan nomor HP untuk melihat pilihan nominal.", style = SpText.Help)
    } else if (vm.operatorUnknown) {
        Chips {
            // Each operator chip passes the enum constant's name to pickOperator and is never
            // drawn as selected.
            Operator.entries.forEach { op ->
                SpChip(op.label, op.name, false, { vm.pickOperator(op.name) })
            }
        }
    } else if (vm.normalized != null && operator != null) {
        if (vm.catalog == null) {
            if (vm.catalogFailed) {
                Failed(vm)
            } else {
                SpSkel(SkelType.Grid, 6)
            }
        } else if (vm.tab == 0) {
            // Tab 0 shows the denomination grid, while the other tabs switch to the searchable
            // package list.
            Grid(vm, vm.products) { thousands(it.denom ?: it.price) }
        } else {
            Packages(vm)
        }
    }
}

@Composable
fun Recents(list: List<String>, onPick: (String) -> Unit) {
    // An empty list draws nothing, not even the heading.
    if (list.isEmpty()) return
    Column(verticalArrangement = Arrangement.spacedBy(SpSpace.S2)) {
        // The heading is chosen from the first entry alone: a '|' in it means entries hold more
        // than a number.
        Text(
            if (list.first().contains('|')) "Terakhir dipakai" else "Nomor terakhir",
            style = SpText.SectionLabel,
        )
        Chips {
            // The chip shows '|' as " · " (for example "a|b" appears as "a · b"), but onPick
            // receives the raw entry.
            list.forEach { item ->
                SpChip(item.replace("|", " · "), item, false, { onPick(item) })
            }
        }
    }
}

@Composable
fun ResultScreen(vm: BuyVm, result: Result, nav: BuyNav) {
    val copy = rememberCopy()
    // rememberSaveable keeps the share sheet open across recreation such as rotation.
    val sharing = rememberSaveable { mutableStateOf(false) }
    val trx = result.trx
    val req = vm.req
    // The destination line prefers the transaction's own product and destination, then falls back
    // to the picked product and the request destination, and ends as an empty string when both are
    // absent.
    val dest = trx?.let { "${it.productName} ke ${dest(vm, it.dest)}" }
        ?: vm.product?.let { "${it.name} ke ${req?.dest?.let { d -> dest(vm, d) } ?: ""}" }
        ?: ""
    Page("Status Transaksi") {
        // ResultScreenLambda returns a builder that runs inside the page's scope.
        ResultScreenLambda(trx, result, vm, nav, dest, copy, sharing, req)(this)
    }
    // Composed after the page, so the sheet's layer lies over it.
    if (sharing.value && trx != null) {
        // Closing the share sheet only resets the saved flag, so the result page underneath stays
        // as it was.
        ShareSheet(trx, vm.kind == Kind.Pln) { sharing.value = false }
    }
}

/** The result's receipt sheet, as history's: the shop name, a selling price, copy or share. */
@Composable
fun ShareSheet(trx: Trx, pln: Boolean, close: () -> Unit) =
    ShareSheet(LocalContext.current.applicationContext as SinarApp, trx, rememberCopy(), close)

// ═════════════════════════════════════════════════════════════════════════════
// BERHASIL
// ═════════════════════════════════════════════════════════════════════════════

@Composable
fun ColumnScope.Success(
    vm: BuyVm, t: Trx, dest: String,
    nav: BuyNav, copy: (String) -> Unit, share: () -> Unit,
) {
    val isPln = vm.kind == Kind.Pln
    // The tag follows the kind: PLN gives F02-d6, wallet gives F02-e5 and prepaid gives F02-c2.
    screenTag = when {
        isPln -> "F02-d6"; vm.kind == Kind.Wallet -> "F02-e5"; else -> "F02-c2"
    }
    SpResult(
        title = when (vm.kind) {
            Kind.Pln -> "Token berhasil"; Kind.Wallet -> "Topup berhasil"
            Kind.Prepaid -> "Transaksi berhasil"
        },
        tone = ResultTone.Success,
        icon = "check",
        body = if (isPln) {
            // The PLN body joins the product and customer names and skips nulls, while the others
            // show the grouped destination with any account name in parentheses.
            listOfNotNull(
                t.productName, t.customerName,
            ).joinToString(" · ")
        } else {
            dest + (t.customerName?.let { " ($it)" } ?: "")
        },
    )

    // Token / SN tidak disalin otomatis — butuh sentuh eksplisit.
    t.sn?.let {
        val group = if (isPln) {
            // Only a token of exactly 20 digits is regrouped: "12345678901234567890" becomes "1234
            // 5678 9012 3456 7890". Any other length is shown as received, and the copy action
            // copies the displayed form.
            val d = it.filter { c -> c.isDigit() }
            if (d.length == 20) d.chunked(4).joinToString(" ") else it
        } else {
            it
        }
        SpSn(
            sn = group,
            copy = { copy(group) },
            tag = if (isPln) "TOKEN" else if (vm.kind == Kind.Wallet) "SN / REF" else "SN",
            mono = isPln,
        )
    }
    Card(true) {
        // Nominal falls back to the picked product's name and then to an empty string, and the
        // customer name row is added only for PLN.
        KeyValues(
            listOfNotNull(
                Kv("Nominal", t.productName ?: vm.product?.name.orEmpty(), null),
                if (isPln) t.customerName?.let { Kv("Nama", it, null) } else null,
            )
        )
        BuySuccessCard(isPln, t, vm)
    }
    BtnRow {
        // Sharing opens the receipt sheet through the share callback, and Bantuan goes to CS
        // without leaving the result state.
        SpBtn("BAGIKAN KE PEMBELI", onClick = share)
        SpBtn("Bantuan", onClick = nav.cs, Modifier.weight(1f), BtnVariant.Soft)
    }
    SpBtn("Selesai", onClick = nav.home, fullWidth = true)
}

@Composable
fun ColumnScope.WalletPick(vm: BuyVm, wallet: Wallet?) {
    screenTag = "F02-e"
    val walletName = wallet?.label ?: ""
    val pickContact = rememberContactPicker { vm.updateDest(it) }
    val groups = vm.groups()
    if (groups.isNotEmpty()) {
        // A group that is missing from the list gives index -1, which is clamped to 0 so the
        // segment still shows a selection.
        val index = groups.indexOf(vm.group).let { if (it < 0) 0 else it }
        Segment(groups.map { label(it) }, index) { vm.selectGroup(groups[it]) }
    }
    val inquiry = vm.inquiry
    // The name card needs both a returned name and a wallet, and the early return hides the number
    // field while it is shown.
    if (inquiry?.customerName != null && wallet != null) {
        val number = vm.normalized?.let { Phone.group(it) } ?: ""
        // The group label falls back to the wallet name when no group is selected.
        val group = vm.group?.let { label(it) } ?: walletName
        NameCard(wallet.img, inquiry.customerName!!, "$number · $group", vm::clearInquiry)
        Text("Pilih nominal", style = SpText.SectionLabel)
        Grid(vm, vm.products) { thousands(it.denom ?: it.price) }
        return
    }
    // The intro row appears only before any inquiry and for wallets without groups.
    if (inquiry == null && wallet != null && groups.isEmpty()) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(SpSpace.S3),
        ) {
            Image(painterResource(wallet.img), null, Modifier.size(52.dp), contentScale = ContentScale.Fit)
            Text(
                "Saldo $walletName masuk ke akun pemilik nomor. Nama akun wajib dicocokkan dengan pembeli.",
                Modifier.weight(1f),
                style = SpText.Help,
            )
        }
    }
    // The view model's own destination error takes priority, and otherwise the invalid-number text
    // appears from 10 characters on.
    val error = vm.destError
        ?: if (vm.kind != Kind.Pln && vm.dest.length >= 10 && vm.normalized == null) vm.invalidText else null
    SpField(
        vm.dest, onChange = vm::updateDest, label = "Nomor HP terdaftar $walletName",
        placeholder = "Contoh 0812 3456 7890",
        error = error,
        actionIcon = "contacts",
        actionLabel = "Pilih dari kontak",
        onAction = pickContact,
        keyboardType = KeyboardType.Phone,
    )
    // Nothing below the field is drawn until the catalog exists, and a failed load shows retry
    // instead of the skeleton.
    if (vm.catalog == null) {
        if (vm.catalogFailed) {
            Failed(vm)
        } else {
            SpSkel(SkelType.Grid, 4)
        }
        return
    }
    // Nama akun tidak bisa dicek: nomor wajib dikonfirmasi manual sebelum beli.
    if (vm.nameCheckUnavailable && vm.normalized != null) {
        // When the name check cannot be made, the products are offered directly and the
        // destConfirmed switch stands in for the check.
        SpBanner(
            "Nama akun $walletName tidak bisa dicek otomatis. Bacakan ulang nomornya ke pembeli. " +
                "Saldo yang masuk ke nomor salah tidak bisa ditarik kembali.",
            SpTone.Warn, "warning",
        )
        Grid(vm, vm.products) { thousands(it.denom ?: it.price) }
        SpSwitch("Nomor sudah saya cek ke pembeli", vm.destConfirmed, vm::confirmDest, "Wajib dicentang sebelum Beli")
        return
    }
    if (vm.dest.isEmpty()) {
        Recents(vm.recents) { vm.pickRecent(it) }
    }
    if (vm.call.busy) {
        Card {
            SpLoading(text = "Mengecek nama akun…")
        }
    }
    // Unlike the PLN button, this one requires a non-empty product list rather than just a loaded
    // catalog.
    SpBtn(
        if (vm.call.busy) "Mengecek…" else "CEK NAMA AKUN",
        onClick = vm::checkName,
        primary = true,
        full = true,
        enabled = vm.normalized != null && vm.products.isNotEmpty() && !vm.call.busy,
    )
}

// ─────────────────────────────────────────────────────────────────────────────
// UTIL
// ─────────────────────────────────────────────────────────────────────────────

fun dest(vm: BuyVm, t: String): String = if (vm.kind == Kind.Pln) t else Phone.group(t)

/**
 * The code is split on underscores and each part is capitalized: "ab_cd" becomes "Ab Cd".
 */
fun label(code: String): String =
    code.split('_').joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } }

fun opName(code: String): String = opOf(code)?.label ?: label(code)

/**
 * Matching is case-insensitive through a Locale.ROOT uppercase, so "im3" maps to Isat. A null or
 * unlisted code returns null.
 */
fun opOf(code: String?): Operator? =
    when (code?.uppercase(Locale.ROOT)) {
        "TELKOMSEL", "TSEL" -> Operator.Tsel
        "INDOSAT", "ISAT", "IM3" -> Operator.Isat
        "XL" -> Operator.Xl
        "TRI", "THREE" -> Operator.Tri
        "AXIS" -> Operator.Axis
        "SMARTFREN" -> Operator.Sf
        else -> null
    }

/** Hands the number of the contact picked in [result] to [onPick]. */
fun pickedContact(context: Context, onPick: (String) -> Unit, result: ActivityResult) {
    // A cancelled pick has no data URI and does nothing. Otherwise the first row's NUMBER column
    // is read, the cursor is closed by use, and onPick is skipped when there is no row or the
    // value is null.
    result.data?.data?.let {
        context.contentResolver
            .query(it, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)
            ?.use { c ->
                if (c.moveToFirst()) c.getString(0)?.let { phone ->
                    onPick(phone)
                }
            }
    }
}

/** An action that opens the contact picker; the picked number goes to [onPick]. */
@Composable
fun rememberContactPicker(onPick: (String) -> Unit): () -> Unit {
    val context = LocalContext.current
    // rememberUpdatedState lets the registered launcher callback reach the latest onPick without
    // registering again.
    val pick by rememberUpdatedState(onPick)
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        pickedContact(context, pick, it)
    }
    // The returned action stays the same object as long as the launcher does. Picking from
    // Phone.CONTENT_URI returns a phone data row, which is why pickedContact can query its NUMBER
    // column.
    return remember(launcher) {
        { launcher.launch(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) }
    }
}
