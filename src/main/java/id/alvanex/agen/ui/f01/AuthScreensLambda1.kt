/*
 * Picks which auth screen to compose from classId, passing vm and nav to it. Any classId outside
 * 0–8 shows ForgotScreen, and p1 and p2 are ignored.
 */
package id.alvanex.agen.ui.f01

class AuthScreensLambda1(
    val vm: AuthVm,
    val nav: AuthNav,
    val classId: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (classId) {
            0 -> ResetDoneScreen(vm, nav)
            1 -> RegisteredScreen(vm, nav)
            2 -> NewDeviceScreen(vm, nav)
            3 -> ResetCodeScreen(vm, nav)
            4 -> LoginScreen(vm, nav)
            5 -> LockedScreen(vm, nav)
            6 -> NewPinScreen(vm, nav)
            7 -> RegisterScreen(vm, nav)
            8 -> PinScreen(vm, nav)
            else -> ForgotScreen(vm, nav)
        }
    }
}
