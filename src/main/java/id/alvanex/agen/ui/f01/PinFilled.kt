/*
 * Handles a completed PIN entry. classId 0 runs createPin through vm.launchCall with
 * AuthOutcomeHandler case 2. Any other classId clears pinError and routes by vm.newPinFor:
 * registration stores the PIN and submits it, while reset runs resetPinWithPin with handler case
 * 0.
 */
package id.alvanex.agen.ui.f01

class PinFilled(
    val vm: AuthVm,
    val nav: AuthNav,
    val classId: Int,
) : Function1<String, Unit> {
    override fun invoke(pin: String) {
        when (classId) {
            0 -> {
                vm.launchCall({ vm.createPin(pin) }, AuthOutcomeHandler(vm, nav.next, 2))
            }
            else -> {
                vm.pinError = null
                when (vm.newPinFor) {
                    NewPinFor.Register -> {
                        // regPin is stored before register, so AuthSubmit case 2 can
                        // reuse it without asking for the PIN again.
                        vm.regPin = pin
                        vm.register(pin, nav.next)
                    }
                    NewPinFor.Reset -> {
                        vm.launchCall({ vm.resetPinWithPin(pin) }, AuthOutcomeHandler(vm, nav.next, 0))
                    }
                }
            }
        }
    }
}
