package id.alvanex.agen.ui.start

// callbacks that re-run the splash check over a captured VM + callback.
internal class SplashSyntheticLambda0(private val vm: SplashVm, private val go: (String) -> Unit, private val classId: Int) : () -> Unit {
    /**
     * Both classIds run the same check.
     */
    override fun invoke() = when (classId) {
        0 -> vm.check(go)
        else -> vm.check(go)
    }
}
