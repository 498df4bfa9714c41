package id.alvanex.agen.ui.start

/**
 * Forwards go unchanged to vm.check.
 */
internal fun splashCheck(vm: SplashVm, go: (String) -> Unit) = vm.check(go)
