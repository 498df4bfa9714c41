/*
 * Applies the result of one auth request to AuthVm and picks the next screen, with classId naming
 * the request: new PIN, login, PIN confirmation, reset code, or registration for any other id.
 * Successful outcomes either navigate through onNext directly or pass tokens to vm.signedIn with a
 * callback that navigates afterwards. Recognised rejection codes store an error text in the vm and
 * may send the user back a step.
 */
package id.alvanex.agen.ui.f01

import id.alvanex.core.api.LoginResult
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Registered
import id.alvanex.core.api.Tokens
import id.alvanex.core.instantOrNull

class AuthOutcomeHandler(
    private val vm: AuthVm,
    private val onNext: (Next) -> Unit,
    private val classId: Int,
) : (Outcome<*>) -> Unit {
    override fun invoke(outcome: Outcome<*>) {
        when (classId) {
            0 -> { // new PIN
                val error = (outcome as? Outcome.Rejected)?.error
                if (error?.code == "PIN_TOO_WEAK") {
                    // error is non-null here because its code just matched, so the double-bang
                    // holds.
                    vm.pinError = error!!.text
                } else {
                    // Branch 0 of CapturedAction treats the outcome as Ok, signs in and then
                    // reports ResetDone.
                    vm.resetOutcome(outcome, onNext, CapturedAction(vm, outcome, onNext, 0))
                }
            }
            1 -> { // login
                // A non-Ok login outcome changes no state and triggers no navigation.
                if (outcome is Outcome.Ok) {
                    val value = outcome.value as LoginResult
                    vm.ticket = value.ticket
                    vm.newDevice = value.newDevice
                    vm.mode = PinMode.Ticket
                    vm.pinError = null
                    // A pending PIN reset goes to the reset-code step and marks the next new PIN
                    // as a reset.
                    val next = if (value.pinResetPending) {
                        vm.newPinFor = NewPinFor.Reset
                        Next.ResetCode
                    } else {
                        Next.Pin
                    }
                    onNext(next)
                }
            }
            2 -> { // PIN confirmation
                val error = (outcome as? Outcome.Rejected)?.error
                when {
                    // NextStep(onNext, vm) is branch 0, which goes to NewDevice only for a new
                    // device in Ticket mode, else Home.
                    outcome is Outcome.Ok ->
                        vm.signedIn(outcome.value as Tokens, NextStep(onNext, vm))
                    error?.code == "PIN_INVALID" -> vm.pinError = error.text
                    error?.code == "SESSION_EXPIRED" -> {
                        // This comparison is always true in this branch, so pinExpired is set
                        // before returning to login.
                        vm.pinExpired = error.code == "SESSION_EXPIRED"
                        onNext(Next.Login)
                    }
                    error?.code == "PIN_LOCKED" -> {
                        vm.lockedUntil = instantOrNull(error.detail("until"))
                        onNext(Next.Locked)
                    }
                    error?.code == "DEVICE_KEY_LOST" -> {
                        // Here the code is DEVICE_KEY_LOST, so the comparison sets pinExpired to
                        // false.
                        vm.pinExpired = error.code == "SESSION_EXPIRED"
                        onNext(Next.Login)
                    }
                }
            }
            3 -> { // reset code
                // NextStep(vm, onNext) is branch 1, which marks the new PIN as a reset and sends
                // NewPin.
                vm.resetOutcome(outcome, onNext, NextStep(vm, onNext))
            }
            else -> { // registration
                val error = (outcome as? Outcome.Rejected)?.error
                // Unmatched rejections and any other outcome return to the form without an error
                // text.
                when {
                    outcome is Outcome.Ok -> {
                        val value = outcome.value as Registered
                        vm.registeredCode = value.agentCode
                        // Registered's own token fields build the Tokens, and ConstantCallback id
                        // 3 then reports Next.Registered.
                        vm.signedIn(
                            value.run { Tokens(accessToken, refreshToken, expiresIn, deviceLockedUntil) },
                            ConstantCallback(3, onNext),
                        )
                    }
                    error?.code == "PIN_TOO_WEAK" -> {
                        vm.regPin = null
                        vm.pinError = error.text
                    }
                    error?.code == "PHONE_REGISTERED" -> {
                        // The number is taken: back to the form.
                        vm.regPin = null
                        vm.phoneTaken = error.text
                        onNext(Next.Form)
                    }
                    error?.code == "INVITE_INVALID" -> {
                        // The invite was refused: clear it and go back to the form.
                        vm.regPin = null
                        vm.invite = null
                        vm.inviteError = error.text
                        onNext(Next.Form)
                    }
                    else -> onNext(Next.Form)
                }
            }
        }
    }
}
