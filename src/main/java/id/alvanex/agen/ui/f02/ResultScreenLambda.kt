package id.alvanex.agen.ui.f02

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.Utils_jvmKt
import id.alvanex.agen.ui.NavLambda6
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.ResultTone
import id.alvanex.agen.ui.components.SkelType
import id.alvanex.agen.ui.f07.TransferPickerLambda
import id.alvanex.agen.ui.f09.InfoCsSheetLambda
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.FormatLambda0
import id.alvanex.core.TrxStatus
import id.alvanex.core.api.BuyReq
import id.alvanex.core.api.Trx
import id.alvanex.core.rupiah
import kotlin.collections.SetsKt
import kotlin.text.`Regex$$ExternalSyntheticLambda0`
import kotlin.uuid.UuidKt
import okhttp3.Headers
import okhttp3.Request
import okio.Okio

class ResultScreenLambda(
    val transaction: Trx?,
    val result: Result,
    val vm: BuyVm,
    val nav: Request.Builder,
    val what: String,
    val copy: (String) -> Unit,
    val sharingDelegate: MutableState<*>,
    val req: BuyReq
) : Function3<ColumnScopeInstance, ComposerImpl, Int, Unit> {
    override operator fun invoke(instance: ColumnScopeInstance, impl: ComposerImpl, changed: Int) {
        val variant = BtnVariant.Soft
        var dirty = changed
        val policy = Composer.Companion.Empty
        // Bits 1-2 of changed say whether instance changed. When the caller leaves them unset, ask
        // the composer: 4 means changed, 2 means unchanged.
        if (dirty and 6 == 0) {
            dirty = dirty or (if (impl.changed(instance)) 4 else 2)
        }
        // The mask 0x13 keeps the instance bits plus bit 0. A value of 18 means the instance is
        // unchanged and recomposition was not forced, so the previous output is reused.
        if (dirty and 0x13 == 18 && impl.skipping) {
            impl.skipToGroupEnd()
            return
        }
        val trx = transaction
        // The lost check must come before the plain null check. Otherwise a lost connection with
        // no transaction would show only the skeleton instead of the retry screen.
        if (trx == null && result.lost) {
            // Transaction not loaded yet and the connection was lost
            impl.startReplaceGroup(-85416875)
            Headers.Companion.id_3 = "F02-c5"
            UuidKt.SpResult("Koneksi terputus", ResultTone.Info, "wifi_off",
                "Kami sedang mengecek status transaksi Anda. Transaksi tidak akan terpotong dua kali.", impl,
                3510, 0)
            Headers.Companion.Card(true,
                Utils_jvmKt.rememberComposableLambda(1298227245, TransferPickerLambda(6, vm, req), impl),
                impl, 54, 0)
            Okio.CenterText("Dicek ulang otomatis saat sinyal kembali.", false, true, impl, 390, 2)
            val busy = vm.call.busy
            impl.startReplaceGroup(-1633490746)
            // The click lambda is rebuilt only when vm or nav changes. Otherwise the same instance
            // is reused, so the button is not handed a new lambda on every recomposition.
            val invalid = impl.changedInstance(vm) or impl.changed(nav)
            var remembered = impl.rememberedValue()
            // policy is the composer's empty sentinel, meaning nothing has been remembered in this
            // slot yet.
            if (invalid || remembered === policy) {
                remembered = `Regex$$ExternalSyntheticLambda0`(11, vm, nav)
                impl.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val checkAt = remembered as () -> Unit
            impl.end(false)
            SetsKt.SpBtn("Cek Sekarang", checkAt, null, null, "replay", true, true, false, false, busy, impl,
                1794054, 396)
            impl.end(false)
        } else if (trx == null) {
            impl.startReplaceGroup(135814815)
            UuidKt.SpSkel(SkelType.Card, 2, impl, 54)
            impl.end(false)
        } else if (trx.st == TrxStatus.Processing || trx.st == TrxStatus.Created) {
            impl.startReplaceGroup(-84536072)
            Headers.Companion.id_3 = "F02-c1"
            UuidKt.SpResult("Transaksi sedang diproses\u2026", ResultTone.Loading, null, what, impl, 54, 4)
            Headers.Companion.Card(false,
                Utils_jvmKt.rememberComposableLambda(896040181, ResultTrxLambda(trx, 0), impl),
                impl, 48, 1)
            Okio.CenterText("Anda boleh kembali ke beranda. Hasilnya akan kami kabari.", false, true, impl, 390, 2)
            @Suppress("UNCHECKED_CAST")
            SetsKt.SpBtn("Kembali ke Beranda", nav.url as () -> Unit, null, variant, null, true, true, false, false,
                false, impl, 1772550, 916)
            impl.end(false)
        } else if (trx.st == TrxStatus.Unknown) {
            impl.startReplaceGroup(-83847655)
            Headers.Companion.id_3 = "F02-c4"
            UuidKt.SpResult("Sedang dicek ke operator", ResultTone.Pending, "schedule", null, impl, 438, 8)
            Headers.Companion.Card(false,
                Utils_jvmKt.rememberComposableLambda(234450708, ResultTrxLambda(trx, 1), impl),
                impl, 48, 1)
            UuidKt.SpBanner("Jangan ulangi transaksi ini dulu. Jika gagal, saldo otomatis dikembalikan.",
                SpTone.Pending, "warning", null, impl, 438, 8)
            @Suppress("UNCHECKED_CAST")
            SetsKt.SpBtn("Tanya CS (WhatsApp)", nav.headers as () -> Unit, null, variant, "chat", true, false,
                false, false, false, impl, 224262, 964)
            @Suppress("UNCHECKED_CAST")
            SetsKt.SpBtn("Kembali ke Beranda", nav.url as () -> Unit, null, null, null, true, true, false, false,
                false, impl, 1769478, 924)
            impl.end(false)
        } else if (trx.st == TrxStatus.Success) {
            impl.startReplaceGroup(135872801)
            // The copy and share lambdas each sit in a sibling group holding one remembered value.
            // Each is rebuilt only when its own input changes.
            impl.startReplaceGroup(5004770)
            val copyChanged = impl.changed(copy)
            var copyRemembered = impl.rememberedValue()
            if (copyChanged || copyRemembered === policy) {
                copyRemembered = FormatLambda0(3, copy)
                impl.updateRememberedValue(copyRemembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onCopy = copyRemembered as (String) -> Unit
            impl.end(false)
            impl.startReplaceGroup(5004770)
            val sharingChanged = impl.changed(sharingDelegate)
            var shareRemembered = impl.rememberedValue()
            if (sharingChanged || shareRemembered === policy) {
                shareRemembered = NavLambda6(sharingDelegate, 11)
                impl.updateRememberedValue(shareRemembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onShare = shareRemembered as () -> Unit
            impl.end(false)
            // Only the instance bits of dirty (mask 14) are passed on to Success.
            Success(instance, vm, trx, what, nav, onCopy, onShare, impl, dirty and 14)
            impl.end(false)
        } else {
            impl.startReplaceGroup(-82801901)
            Headers.Companion.id_3 = "F02-c3"
            // Message text: "Saldo " + rupiah(trx.price) + " sudah dikembalikan."
            UuidKt.SpResult("Transaksi gagal", ResultTone.Danger, "close",
                `Scale$$ExternalSyntheticOutline0`.m("Saldo ", rupiah(trx.price), " sudah dikembalikan."),
                impl, 438, 0)
            Headers.Companion.Card(true,
                Utils_jvmKt.rememberComposableLambda(142609654, TransferPickerLambda(7, trx, vm), impl),
                impl, 54, 0)
            UuidKt.SpBanner("Pengembalian saldo tercatat di Menu Agen \u2192 Mutasi Saldo.", SpTone.Info,
                "account_balance_wallet", null, impl, 438, 8)
            Okio.BtnRow(Utils_jvmKt.rememberComposableLambda(1524443227, InfoCsSheetLambda(nav, trx, vm, 6), impl),
                impl, 6)
            @Suppress("UNCHECKED_CAST")
            SetsKt.SpBtn("Selesai", nav.url as () -> Unit, null, null, null, true, true, false, false, false,
                impl, 1769478, 924)
            impl.end(false)
        }
    }
}
