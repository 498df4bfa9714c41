/*
 * Renders a purchase's outcome screen as a composable body run inside a ColumnScope, picking one
 * of five branches from the loaded transaction and the result flags. The constructor holds
 * everything the branches read: a transaction that is null until loaded, result flags, the view
 * model, navigation callbacks, a summary text, a copy callback and a shared state used for
 * sharing. Every branch except loading and success sets currentScreenId before drawing, so it
 * follows the branch of the latest composition. The lost-connection test must precede the plain
 * null test, or the skeleton would hide it.
 */
package id.alvanex.agen.ui.f02

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.FixedStateSetter
import id.alvanex.agen.ui.components.BtnRow
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.Card
import id.alvanex.agen.ui.components.CenterText
import id.alvanex.agen.ui.components.Kv
import id.alvanex.agen.ui.components.ResultTone
import id.alvanex.agen.ui.components.SkelType
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpKv
import id.alvanex.agen.ui.components.SpResult
import id.alvanex.agen.ui.components.SpSkel
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.TrxStatus
import id.alvanex.core.api.BuyReq
import id.alvanex.core.api.Trx
import id.alvanex.core.clock
import id.alvanex.core.date
import id.alvanex.core.instantOrNull
import id.alvanex.core.rupiah
import id.alvanex.core.shortId
import androidx.compose.runtime.Composer
import okhttp3.Headers
import okhttp3.Request

class ResultScreenLambda(
    val transaction: Trx?,
    val result: Result,
    val vm: BuyVm,
    val nav: BuyNav,
    val what: String,
    val copy: (String) -> Unit,
    val sharingDelegate: MutableState<*>,
    val req: BuyReq?
) {
    @Composable
    operator fun invoke(instance: ColumnScope) {
        // The soft variant is applied to the secondary buttons of the processing, unknown and
        // failed branches.
        val variant = BtnVariant.Soft
        val trx = transaction
        if (trx == null && result.lost) {
            // Transaction not loaded yet and the connection was lost
            currentScreenId = "F02-c5"
            SpResult("Koneksi terputus", ResultTone.Info, "wifi_off",
                "Kami sedang mengecek status transaksi Anda. Transaksi tidak akan terpotong dua kali.")
            Card(true) {
                // What was sent: the same request is resent until an answer comes.
                SpKv(listOfNotNull(
                    Kv("Produk", vm.product?.name ?: req?.productCode.orEmpty(), null),
                    req?.let { Kv(if (vm.kind == Kind.Pln) "ID Pelanggan" else "Nomor", dest(vm, it.dest), null) },
                    req?.let { Kv("Harga", rupiah(it.price), null) },
                ))
            }
            CenterText("Dicek ulang otomatis saat sinyal kembali.", false)
            val busy = vm.call.busy
            // Remembered against vm and nav, so the lambda is rebuilt only when either changes.
            // When recheck returns false, the user is sent to history instead.
            val checkAt: () -> Unit = remember(vm, nav) { { if (!vm.recheck()) nav.history() } }
            // The spinner follows vm.call.busy, which is read again on each composition.
            SpBtn("Cek Sekarang", checkAt, icon = "replay", fullWidth = true, loading = busy)
        } else if (trx == null) {
            // Transaction not loaded and connection not lost: only a skeleton is shown.
            SpSkel(SkelType.Card, 2)
        } else if (trx.st == TrxStatus.Processing || trx.st == TrxStatus.Created) {
            currentScreenId = "F02-c1"
            SpResult("Transaksi sedang diproses\u2026", ResultTone.Loading, null, what)
            // This branch and the unknown branch differ only in the step value passed here, 0
            // versus 1.
            Card(false) { BuyScreenResultStep(trx, 0)(this) }
            CenterText("Anda boleh kembali ke beranda. Hasilnya akan kami kabari.", false)
            SpBtn("Kembali ke Beranda", nav.home, variant = variant, fullWidth = true)
        } else if (trx.st == TrxStatus.Unknown) {
            currentScreenId = "F02-c4"
            SpResult("Sedang dicek ke operator", ResultTone.Pending, "schedule", null)
            Card(false) { BuyScreenResultStep(trx, 1)(this) }
            SpBanner("Jangan ulangi transaksi ini dulu. Jika gagal, saldo otomatis dikembalikan.",
                SpTone.Pending, "warning", null)
            SpBtn("Tanya CS (WhatsApp)", nav.cs, variant = variant, icon = "chat", fullWidth = true)
            SpBtn("Kembali ke Beranda", nav.home, fullWidth = true)
        } else if (trx.st == TrxStatus.Success) {
            // Keyed on sharingDelegate. Each tap builds a FixedStateSetter for it and invokes it
            // at once.
            val onShare: () -> Unit = remember(sharingDelegate) { { FixedStateSetter(sharingDelegate, 11)() } }
            // Success leaves currentScreenId unchanged here and hands the drawing to the
            // ColumnScope.Success extension.
            instance.Success(vm, trx, what, nav, copy, onShare)
        } else {
            currentScreenId = "F02-c3"
            SpResult("Transaksi gagal", ResultTone.Danger, "close",
                "Saldo " + rupiah(trx.price) + " sudah dikembalikan.")
            Card(true) { BuySuccessCard(vm.kind == Kind.Pln, trx, vm) }
            SpBanner("Pengembalian saldo tercatat di Menu Agen \u2192 Mutasi Saldo.", SpTone.Info,
                "account_balance_wallet", null)
            BtnRow {
                // The two buttons share the row equally through weight(1f). Komplain passes the
                // transaction id captured from trx.
                SpBtn("Komplain", { nav.complain(trx.id) }, Modifier.weight(1f), variant)
                SpBtn("Beli Lagi", BuyActions(vm, 2), Modifier.weight(1f), variant)
            }
            SpBtn("Selesai", nav.home, fullWidth = true)
        }
    }
}
