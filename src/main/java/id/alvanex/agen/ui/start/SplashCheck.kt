/*
 * Runs the splash view model's check, handing it the navigation callback.
 */
package id.alvanex.agen.ui.start

import id.alvanex.agen.ui.f01.SplashVm
import id.alvanex.agen.ui.f01.Start

internal fun splashCheck(vm: SplashVm, go: (Start) -> Unit) = vm.check(go)
