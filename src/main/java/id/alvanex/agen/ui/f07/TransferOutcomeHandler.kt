/*
 * Writes the server outcomes of two calls back into TransferVm, chosen by kind. Kind 0 handles the
 * PIN-confirmed transfer, and any other value fills the downline picker. For a rejected transfer,
 * the error code decides whether req is dropped and which error field gets the server text.
 */
package id.alvanex.agen.ui.f07

import id.alvanex.core.api.DownlinePage
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Transfer

class TransferOutcomeHandler(private val vm: TransferVm, private val kind: Int): (Outcome<*>) -> Unit {
    override fun invoke(outcome: Outcome<*>) {
        when (kind) {
            0 -> when (outcome) {
                is Outcome.Ok -> {
                    val t = outcome.value as Transfer
                    vm.done = t
                    // The balance is replaced only when balanceAfter is present; otherwise the
                    // earlier value stays.
                    t.balanceAfter?.let { vm.balance = it }
                }

                is Outcome.Rejected -> {
                    val code = outcome.error.code
                    val text = outcome.error.text
                    when (code) {
                        "PIN_INVALID" -> vm.pinError = text
                        "RECIPIENT_NOT_IN_NETWORK" -> {
                            vm.req = null
                            vm.queryError = text
                        }

                        "RECIPIENT_INACTIVE" -> {
                            vm.req = null
                            vm.queryError = text
                        }

                        "DEVICE_LOCKED" -> {
                            vm.req = null
                            // Clearing req and calling refresh reloads lockedUntil from the
                            // profile.
                            vm.refresh()
                        }

                        "PIN_LOCKED" -> vm.pinError = text
                        else -> {
                            // Any unlisted code clears req and shows its text as an amount error.
                            vm.req = null
                            vm.amountError = text
                        }
                    }
                }

                is Outcome.NoAnswer -> {}
            }

            else -> {
                if (outcome is Outcome.Ok) (outcome.value as DownlinePage?)
                    ?.let { vm.picker = it.items }
            }
        }
    }
}
