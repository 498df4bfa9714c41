package id.alvanex.agen.ui.f02

import id.alvanex.core.api.BuyReq
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Trx

/**
 * Unlike confirmHandler, every outcome, including NoAnswer, goes to handleBuy.
 */
internal fun BuyVm.buyHandler(req: BuyReq): (Outcome<Trx>) -> Unit = { out -> handleBuy(req, out) }

/** On rejection, clears the result, stops polling and returns to the confirm sheet. */
internal fun BuyVm.confirmHandler(req: BuyReq): (Outcome<Trx>) -> Unit = { out ->
    when (out) {
        is Outcome.Ok -> accepted(out.value)
        is Outcome.Rejected -> {
            result = null
            // Safe call: poll is null when no polling was started.
            poll?.cancel()
            sheet = Sheet.Confirm
            rejected(req, out.error)
        }
        is Outcome.NoAnswer -> Unit
    }
}
