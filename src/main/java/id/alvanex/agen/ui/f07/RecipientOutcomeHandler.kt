/*
 * Turns a recipient lookup result into either an amount error or a prepared TransferReq on the
 * shared TransferVm. On success it checks the amount against the recipient's remaining daily limit
 * first, then against maxReceivable. Only when both checks pass does it clear pinError and build
 * the request with a new idempotency key.
 */
package id.alvanex.agen.ui.f07

import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Recipient
import id.alvanex.core.api.TransferReq
import id.alvanex.core.rupiah

/** Hasil cari toko: cek batas nominal, lalu siapkan `req`. */
class RecipientOutcomeHandler(private val vm: TransferVm, private val amount: Long): (Outcome<*>) -> Unit {
    override fun invoke(outcome: Outcome<*>) {
        when (outcome) {
            is Outcome.Ok -> {
                val r = outcome.value as Recipient
                val maxReceivable = r.maxReceivable
                // This anonymous function runs at once, so the first failing check wins. For
                // example, amount 500000 with remainingDaily 300000 reports the daily limit even
                // if maxReceivable is also exceeded.
                vm.amountError = fun(): String? {
                    if (amount > r.remainingDaily) return "Melebihi batas harian ke ${
                        if (r.relation == "upline") "upline" else "downline"
                    }. Sisa batas hari ini ${rupiah(r.remainingDaily)}."
                    if (maxReceivable != null && amount > maxReceivable) return "Saldo ${r.shopName} akan melebihi batas uji coba. Maksimal bisa dikirim ${rupiah(maxReceivable)}."
                    return null
                }()
                if (vm.amountError == null) {
                    vm.pinError = null
                    vm.req = TransferReq(recipient = r, amount = amount, key = vm.app.api.newIdempotencyKey())
                }
            }

            is Outcome.Rejected -> vm.queryError = outcome.error.text
            is Outcome.NoAnswer -> {}
        }
    }
}
