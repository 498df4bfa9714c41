package id.alvanex.agen.ui.start

import id.alvanex.agen.ui.f01.SplashVm
import id.alvanex.agen.ui.f01.Start

// callbacks that re-run the splash check over a captured VM + callback.
internal class SplashRetry(private val vm: SplashVm, private val go: (Start) -> Unit, private val classId: Int) : () -> Unit {
    /**
     * Both classIds run the same check.
     */
    override fun invoke() = when (classId) {
        0 -> vm.check(go)
        else -> vm.check(go)
    }
}
