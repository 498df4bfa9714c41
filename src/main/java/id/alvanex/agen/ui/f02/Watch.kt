package id.alvanex.agen.ui.f02

import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Trx

import kotlinx.coroutines.delay

suspend fun watchTrx(vm: BuyVm, id: String) {
    var slept = 0L
    var next: Long? = 3_000
    while (next != null) {
        delay(next); slept += next
        ((vm.app.trx.get(id) as? Outcome.Ok<*>)?.value as? Trx)?.let {
            // Each successful fetch replaces the result. Failed fetches keep polling.
            vm.result = Result(it, false)
            it.balanceAfter?.let { ba -> vm.balance = ba }
        }
        // Poll every 3 s for the first 30 s, then every 10 s, giving up after 2 minutes.
        next = when {
            // A final status stops polling before the time limits are checked.
            vm.result?.trx?.st?.final == true -> null
            slept >= 120_000 -> null
            slept < 30_000 -> 3_000
            else -> 10_000
        }
    }
}
