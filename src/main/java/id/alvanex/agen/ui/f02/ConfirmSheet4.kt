package id.alvanex.agen.ui.f02

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.Kv
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.api.BuyReq
import id.alvanex.core.rupiah
import kotlin.collections.SpBtn
import kotlin.uuid.SpBanner
import kotlin.uuid.SpKv
import okhttp3.Headers
import okhttp3.Request
import okio.BtnRow

/**
 * The two public constructors take the same types and differ only in where sheet and vm sit, so
 * argument order picks kind. Kind 0 needs a Sheet.Short and kind 1 a Sheet.WalletLimit, or the
 * cast in invoke throws ClassCastException.
 */
class ConfirmSheet4 private constructor(
    // 0 = saldo kurang, 1 = batas wallet
    private val kind: Int,
    private val productRow: Kv, private val req: BuyReq,
    private val vm: BuyVm, private val sheet: Sheet, private val nav: Request.Builder,
) {
    // Isi sheet saldo kurang (Sheet.Short)
    constructor(productRow: Kv, req: BuyReq, vm: BuyVm, sheet: Sheet, nav: Request.Builder) :
        this(0, productRow, req, vm, sheet, nav)

    // Isi sheet batas wallet (Sheet.WalletLimit)
    constructor(productRow: Kv, req: BuyReq, sheet: Sheet, vm: BuyVm, nav: Request.Builder) :
        this(1, productRow, req, vm, sheet, nav)

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // ═══ b2 — saldo kurang ═══════════════════════════════
        if (kind == 0) {
            // Smart-casts sheet for this branch; throws ClassCastException if it is not
            // Sheet.Short.
            sheet as Sheet.Short
            // kode layar yang sedang tampil
            Headers.Companion.id_3 = "F02-b2"
            // listOfNotNull drops the balance row when vm.balance is null, leaving the product and
            // price rows.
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
                SpBtn("Batal", onClick = { vm.closeSheet() }, grow = true,
                    variant = BtnVariant.Soft, leadIcon = "close")
                SpBtn("Isi Saldo", onClick = {
                    vm.closeSheet(); nav.saldo()
                }, grow = true, variant = null, leadIcon = "account_balance_wallet")
            }
            // Stops here so the wallet-limit cast below never runs on a Sheet.Short.
            return
        }

        // ═══ b6 — batas wallet ═══════════════════════════════
        sheet as Sheet.WalletLimit
        // kode layar yang sedang tampil
        Headers.Companion.id_3 = "F02-b6"
        // With no limit the total is null and no limit row is shown.
        SpKv(rows = listOf(productRow, Kv("Harga", rupiah(req.price), null)),
            total = sheet.limit?.let { Kv("Batas 24 jam pertama", rupiah(it), null) })
        SpBanner(sheet.text, SpTone.Warn, icon = "lock")
        BtnRow {
            SpBtn("Batal", onClick = { vm.closeSheet() }, grow = true,
                variant = BtnVariant.Soft, leadIcon = "close")
            SpBtn("Jual dulu", onClick = {
                vm.closeSheet(); nav.f04()
            }, grow = true, variant = null, leadIcon = "sell")
        }
    }
}
