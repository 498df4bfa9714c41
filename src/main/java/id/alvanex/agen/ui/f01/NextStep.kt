/*
 * Picks the next auth step from AuthVm state; which public constructor is called, told apart by
 * parameter order, fixes the branch.
 */
package id.alvanex.agen.ui.f01

/** Moves on to the next auth step; [classId] selects which branch runs. */
class NextStep private constructor(
    private val classId: Int,
    private val vm: AuthVm,
    private val onNext: (Next) -> Unit,
) : () -> Unit {
    constructor(vm: AuthVm, onNext: (Next) -> Unit) : this(1, vm, onNext)

    constructor(onNext: (Next) -> Unit, vm: AuthVm) : this(0, vm, onNext)

    override fun invoke() {
        when (classId) {
            // A new device in Ticket mode leads to NewDevice; everything else leads to Home.
            0 -> onNext(if (vm.newDevice) (if (vm.mode == PinMode.Ticket) Next.NewDevice else Next.Home) else Next.Home)
            else -> {
                vm.newPinFor = NewPinFor.Reset
                onNext(Next.NewPin)
            }
        }
    }
}
