/*
 * Sends the purchase request with the PIN and returns the call's result.
 */
package id.alvanex.agen.ui.f02

import id.alvanex.core.api.BuyReq

suspend fun submitBuy(vm: BuyVm, req: BuyReq, pin: String) = vm.app.trx.buy(req, pin)
