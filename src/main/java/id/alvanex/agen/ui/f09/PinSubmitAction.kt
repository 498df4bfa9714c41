/*
 * Sends an entered PIN to the server and hands the outcome to PinResultHandler.
 */
package id.alvanex.agen.ui.f09

/** Verifikasi PIN ke server lewat launchCall. */
internal class PinSubmitAction internal constructor(
    private val vm: LockVm,
    private val unlocked: () -> Unit,
) : (String) -> Unit {
    override fun invoke(pin: String) {
        // Each submit builds its own result handler.
        vm.launchCall(
            { submitPin(vm, pin) },
            PinResultHandler(unlocked, vm)
        )
    }
}
