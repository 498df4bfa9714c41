/*
 * Persists group g for d under the current brand.
 */
package id.alvanex.agen.ui.f02

suspend fun selectWalletGroup(vm: BuyVm, d: String, g: String) {
    vm.app.store.setWalletGroup(vm.brand ?: "", d, g)
}
