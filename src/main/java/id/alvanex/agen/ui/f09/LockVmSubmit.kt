package id.alvanex.agen.ui.f09

/** Verifikasi PIN ke server. */
suspend fun submitPin(vm: LockVm, pin: String) = vm.app.agent.verifyPin(pin)
