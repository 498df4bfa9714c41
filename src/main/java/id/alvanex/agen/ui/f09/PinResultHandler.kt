/*
 * Maps a PIN call's outcome to lock-screen effects: success runs the unlock callback, while a
 * rejection may set an error message.
 */
package id.alvanex.agen.ui.f09

import id.alvanex.core.api.Outcome

/** Hasil panggilan PIN: sukses -> unlocked dipanggil, salah -> pesan. */
internal class PinResultHandler internal constructor(
    private val unlocked: () -> Unit,
    private val vm: LockVm,
) : (Outcome<Unit>) -> Unit {
    override fun invoke(out: Outcome<Unit>) {
        when (out) {
            is Outcome.Ok -> {
                unlocked.invoke()
            }

            is Outcome.Rejected -> {
                // A rejection whose code is outside PIN_CODES leaves pinError unchanged, and so
                // does NoAnswer.
                if (out.error.code in PIN_CODES) vm.pinError = out.error.text
            }

            is Outcome.NoAnswer -> {}
        }
    }
}
