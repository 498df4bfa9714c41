/*
 * Supplies two three-argument composable bodies, chosen by kind. Kind 0 draws a row of share and
 * history buttons for a completed transfer; every other kind draws the PIN confirmation content of
 * a purchase. The constructor fields are untyped, and each branch casts them to the types it
 * needs, so ctx, t, at, id and nav hold different things per kind. Each branch receives a layout
 * scope, the composer and the changed bit flags. It uses those flags to skip work when inputs are
 * unchanged, and it caches callbacks in remembered slots so recomposition reuses them.
 */
package id.alvanex.agen.ui.f07

import android.content.Context
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import id.alvanex.agen.ui.`NavKt$$ExternalSyntheticLambda7`
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.CenterText
import id.alvanex.agen.ui.components.Kv
import id.alvanex.agen.ui.components.PinEntry
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpKv
import id.alvanex.agen.ui.f02.BuyVm
import id.alvanex.agen.ui.f02.HANDLED
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.api.BuyReq
import id.alvanex.core.api.Transfer
import id.alvanex.core.rupiah
import java.time.Instant

// Kind 0: share/history buttons of a finished transfer. Other kinds: PIN sheet content of a purchase.
class TransferDoneAction(
    val ctx: Any?,
    val t: Any?,
    val at: Any?,
    val id: Any?,
    val nav: Any?,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = p1 as RowScope
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                val transferId = id as String
                val instant = at as Instant
                val transfer = t as Transfer
                val context = ctx as Context
                // Bits 1 and 2 of changed describe the scope. When the caller left both zero, the
                // composer is asked, and the result is marked 4 for changed or 2 for unchanged.
                val dirty =
                    if ((changed and 6) == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
                // Skipping needs bit 4 set, bit 1 set and bit 0 clear. For example, changed = 16
                // with an unchanged scope gives dirty = 18, and 18 and 0x13 = 18, so the body is
                // skipped when the composer allows it.
                if ((dirty and 0x13) == 18 && composer.skipping) composer.skipToGroupEnd() else {
                    // Each startReplaceGroup in this file is paired with end(false) right after
                    // its remembered value is read, keeping the groups balanced.
                    composer.startReplaceGroup(-1224400529)
                    // The share callback is rebuilt only when one of its four inputs changes or
                    // nothing is stored yet; otherwise the cached lambda is reused, so the button
                    // receives the same instance.
                    val invalid = composer.changedInstance(context) or composer.changedInstance(transfer) or
                        composer.changedInstance(instant) or composer.changed(transferId)
                    var rememberedValue = composer.rememberedValue()
                    if (invalid || rememberedValue === Composer.Empty) {
                        val share = `NavKt$$ExternalSyntheticLambda7`(context, transfer, instant, transferId, 3)
                        composer.updateRememberedValue(share)
                        rememberedValue = share
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onShare = rememberedValue as () -> Unit
                    composer.end(false)
                    // Both buttons take weight(true) from the row scope, so they split the row
                    // width evenly.
                    val modifier = scope.weight(true)
                    val variant = BtnVariant.Soft
                    SpBtn(
                        "Bagikan",
                        onShare,
                        modifier,
                        variant,
                        "share",
                        false,
                        false,
                        false,
                        false,
                        false,
                        composer,
                        27654,
                        992
                    )
                    // The history button calls the nav callback directly, without caching it.
                    SpBtn(
                        "Riwayat",
                        nav as () -> Unit,
                        scope.weight(true),
                        variant,
                        "history",
                        false,
                        false,
                        false,
                        false,
                        false,
                        composer,
                        27654,
                        992
                    )
                }
                return Unit
            }

            else -> {
                p1 as ColumnScopeInstance
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                val req = nav as BuyReq
                val price = req.price
                val vm = ctx as BuyVm
                // Only bits 0 and 4 of changed matter here. For example, changed = 16 gives 16 and
                // 0x11 = 16, so the body is skipped when the composer is skipping.
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd() else {
                    val priceWas = vm.priceWas
                    composer.startReplaceGroup(1091432870)
                    // The price-change banner appears only when the view model holds a previous
                    // price, and it shows the old and new amounts.
                    if (priceWas != null) SpBanner(
                        "Harga baru saja berubah dari " + rupiah(priceWas) + " menjadi " + rupiah(price) + ". Konfirmasi ulang ya.",
                        SpTone.Info,
                        "info",
                        null,
                        composer,
                        432,
                        8
                    )
                    composer.end(false)
                    val balance = vm.balance
                    // Up to three caller-supplied rows come first. Any that are null are dropped
                    // by filterNotNull below, and the remaining rows keep their order.
                    val first = t as Kv?
                    val second = at as Kv?
                    val third = id as Kv?
                    var total: Kv? = null
                    // When a previous price exists, the plain price row is removed because the new
                    // price is shown as the total instead.
                    var priceRow: Kv? = Kv("Harga", rupiah(price), null)
                    if (vm.priceWas != null) {
                        priceRow = null
                    }
                    // The current-balance row appears only when the balance is known.
                    val balanceRow = if (balance != null) Kv("Saldo sekarang", rupiah(balance), null) else null
                    val rows = arrayOf(first, second, third, priceRow, balanceRow).filterNotNull()
                    // A changed price takes precedence for the total. Otherwise, with a known
                    // balance, the total shows the balance after paying: balance 50000 and price
                    // 12000 give 38000. With neither, no total row is drawn.
                    if (vm.priceWas != null) {
                        total = Kv("Harga baru", rupiah(price), null)
                    } else if (balance != null) {
                        total = Kv("Saldo setelah", rupiah(balance - price), null)
                    }
                    SpKv(rows, total, composer, 0, 0)
                    CallBanner(vm.call, HANDLED, null, composer, 8, 4)
                    CenterText("Masukkan PIN", false, false, composer, 6, 6)
                    composer.startReplaceGroup(5004770)
                    // The submit reference is cached per view model instance and rebuilt only when
                    // a different vm arrives.
                    val invalid = composer.changedInstance(vm)
                    var rememberedValue = composer.rememberedValue()
                    if (invalid || rememberedValue === Composer.Empty) {
                        val submit = vm::submit
                        composer.updateRememberedValue(submit)
                        rememberedValue = submit
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onSubmit = rememberedValue as (String) -> Unit
                    composer.end(false)
                    // The enabled argument is false while vm.call is busy; the PIN error and
                    // req.key are passed through unchanged.
                    PinEntry(
                        onSubmit, vm.pinError,
                        req.key, null, null,
                        !vm.call.busy, composer, 0, 88
                    )
                }
                return Unit
            }
        }
    }
}
