/*
 * Reloads the agent profile, saves it and its balance, and turns an open confirm sheet into a
 * shortfall sheet when funds are short.
 */
package id.alvanex.agen.ui.f02

import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Product

suspend fun openConfirm(vm: BuyVm, p: Product) {
    when (val r = vm.app.agent.me()) {
        is Outcome.Ok -> {
            val me = r.value ?: return
            vm.balance = me.balance
            vm.app.store.saveMe(me)
            if (vm.sheet == Sheet.Confirm && me.balance < (vm.req?.price ?: p.price))
                // Shortfall is price minus balance, e.g. 50000 - 30000 = 20000; the request's
                // price wins over the product's.
                vm.sheet = Sheet.Short(((vm.req?.price ?: p.price) - me.balance))
        }
        else -> Unit
    }
}
