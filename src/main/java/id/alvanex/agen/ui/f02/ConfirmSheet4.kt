/*
 * Renders the bodies of two blocking purchase sheets and the PIN confirmation body for the buy
 * flow. ConfirmSheet4 keeps a kind flag, set by whichever secondary constructor is called. Its
 * invoke draws either the low-balance content or the wallet-limit content. Each of those ends with
 * a cancel button and a button that closes the sheet and then navigates elsewhere. ConfirmPinBody
 * lays out summary rows, a total and a PIN pad, and it changes the rows and the total depending on
 * whether a previous price is present.
 */
package id.alvanex.agen.ui.f02

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.common.PinEntry
import id.alvanex.agen.ui.components.CenterText
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.components.BtnRow
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.Kv
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpKv
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.api.BuyReq
import id.alvanex.core.rupiah
import okhttp3.Headers
import okhttp3.Request

/**
 * The primary constructor is private, so kind can only be 0 or 1, as set by the two secondary
 * constructors below. Each branch of invoke casts sheet to its matching subtype and throws
 * ClassCastException if the caller passed the other one.
 */
class ConfirmSheet4 private constructor(
    // 0 = saldo kurang, 1 = batas wallet
    private val kind: Int,
    private val productRow: Kv, private val req: BuyReq,
    private val vm: BuyVm, private val sheet: Sheet, private val nav: BuyNav,
) {
    // Isi sheet saldo kurang (Sheet.Short)
    constructor(productRow: Kv, req: BuyReq, vm: BuyVm, sheet: Sheet, nav: BuyNav) :
        this(0, productRow, req, vm, sheet, nav)

    // Isi sheet batas wallet (Sheet.WalletLimit)
    constructor(productRow: Kv, req: BuyReq, sheet: Sheet, vm: BuyVm, nav: BuyNav) :
        this(1, productRow, req, vm, sheet, nav)

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // ═══ b2 — saldo kurang ═══════════════════════════════
        if (kind == 0) {
            // After this cast the compiler smart-casts sheet, which lets shortfall be read below.
            sheet as Sheet.Short
            // kode layar yang sedang tampil
            currentScreenId = "F02-b2"
            // listOfNotNull drops the balance row when balance is null, which leaves only the
            // product and price rows.
            val rows = listOfNotNull(
                productRow,
                Kv("Harga", rupiah(req.price), null),
                vm.balance?.let { Kv("Saldo sekarang", rupiah(it), null) },
            )
            SpKv(rows = rows, total = Kv("Kurang", rupiah(sheet.shortfall), SpTone.Danger))
            SpBanner(
                "Saldo kurang ${rupiah(sheet.shortfall)}. Isi saldo dulu untuk melanjutkan.",
                SpTone.Danger, icon = "account_balance_wallet",
            )
            BtnRow {
                SpBtn("Batal", onClick = { vm.closeSheet() }, Modifier.weight(1f),
                    variant = BtnVariant.Soft, icon = "close")
                SpBtn("Isi Saldo", onClick = {
                    vm.closeSheet(); nav.deposit()
                }, Modifier.weight(1f), icon = "account_balance_wallet")
            }
            // Returning here keeps the wallet-limit cast and content from running when kind is 0.
            return
        }

        // ═══ b6 — batas wallet ═══════════════════════════════
        sheet as Sheet.WalletLimit
        // kode layar yang sedang tampil
        currentScreenId = "F02-b6"
        // When sheet.limit is null the total is null, so only the two rows are shown.
        SpKv(rows = listOf(productRow, Kv("Harga", rupiah(req.price), null)),
            total = sheet.limit?.let { Kv("Batas 24 jam pertama", rupiah(it), null) })
        SpBanner(sheet.text, SpTone.Warn, icon = "lock")
        BtnRow {
            SpBtn("Batal", onClick = { vm.closeSheet() }, Modifier.weight(1f),
                variant = BtnVariant.Soft, icon = "close")
            SpBtn("Jual dulu", onClick = {
                vm.closeSheet(); nav.home()
            }, Modifier.weight(1f), icon = "sell")
        }
    }
}

/** The confirm sheet's PIN content: the rows, price and balance, the call banner and the PIN pad. */
@Composable
fun ColumnScope.ConfirmPinBody(vm: BuyVm, first: Kv?, second: Kv?, third: Kv?, req: BuyReq) {
    val price = req.price
    val priceWas = vm.priceWas
    // A non-null priceWas means the price has changed: the banner quotes the old and new values,
    // and the plain price row is dropped below because the total then shows the new price instead.
    if (priceWas != null) SpBanner(
        "Harga baru saja berubah dari " + rupiah(priceWas) + " menjadi " + rupiah(price) + ". Konfirmasi ulang ya.",
        SpTone.Info,
        "info",
        null,
    )
    val balance = vm.balance
    var total: Kv? = null
    var priceRow: Kv? = Kv("Harga", rupiah(price), null)
    if (vm.priceWas != null) {
        priceRow = null
    }
    val balanceRow = if (balance != null) Kv("Saldo sekarang", rupiah(balance), null) else null
    // first, second and third may each be null; filterNotNull keeps the given order and skips the
    // gaps.
    val rows = arrayOf(first, second, third, priceRow, balanceRow).filterNotNull()
    // A changed price takes precedence over the balance when choosing the total. For example, with
    // no priceWas, a balance of 50000 and a price of 20000, the total reads 30000; with neither
    // value present, the total stays null.
    if (vm.priceWas != null) {
        total = Kv("Harga baru", rupiah(price), null)
    } else if (balance != null) {
        total = Kv("Saldo setelah", rupiah(balance - price), null)
    }
    SpKv(rows, total)
    CallBanner(vm.call, HANDLED)
    CenterText("Masukkan PIN", false)
    // remember keyed on vm keeps the same submit reference across recompositions until vm changes,
    // so PinEntry does not receive a new lambda each time.
    val onSubmit: (String) -> Unit = remember(vm) { vm::submit }
    // The last argument is false while call.busy is true.
    PinEntry(
        onSubmit, vm.pinError,
        req.key, null, null,
        !vm.call.busy,
    )
}
