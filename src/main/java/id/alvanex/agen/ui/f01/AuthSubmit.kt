/*
 * Submit action for the auth forms, chosen by classId. Cases 0 and 1 log in, case 2 registers or
 * first asks for a new PIN, and anything else checks the reset code.
 */
package id.alvanex.agen.ui.f01

class AuthSubmit(
    val vm: AuthVm,
    val nav: AuthNav,
    val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0, 1 -> vm.login(nav.next)
            2 -> {
                if (vm.formReady) {
                    vm.regPin?.let { vm.register(it, nav.next) }
                    ?: run {
                        vm.newPinFor = NewPinFor.Register
                        nav.next(Next.NewPin)
                    }
                }
            }
            else -> vm.checkReset(nav.next)
        }
    }
}
