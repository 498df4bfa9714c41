package id.alvanex.agen.ui.f09

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.Outcome

class ChangePinVm(app: SinarApp) : SpViewModel(app) {
    var old by mutableStateOf<String?>(null)
    var pinError by mutableStateOf<String?>(null)
    var done by mutableStateOf(false)
    /**
     * Made once per ViewModel, so every retry of this change sends the same key.
     */
    val key: String = app.api.newIdempotencyKey()

    /** Step 1: the server checks the old PIN; a right one opens the new-PIN steps. */
    fun submitOld(pin: String) {
        launchCall({ app.agent.verifyPin(pin) }) { out ->
            when (out) {
                is Outcome.Ok -> {
                    pinError = null
                    old = pin
                }
                is Outcome.Rejected ->
                    if (out.error.code in PIN_CODES)
                        // The server text is reworded to point at the old PIN.
                        pinError = out.error.text.replace("PIN salah", "PIN lama salah")
                is Outcome.NoAnswer -> Unit
            }
        }
    }

    /** Steps 2 and 3 agreed: the change goes out with this view model's key. */
    fun submitNew(pin: String) {
        val o = old ?: return
        pinError = null
        launchCall({ app.agent.changePin(o, pin, key) }) { out ->
            when (out) {
                is Outcome.Ok -> done = true
                // The error also starts the new PIN over.
                is Outcome.Rejected -> pinError = out.error.text
                is Outcome.NoAnswer -> Unit
            }
        }
    }

    fun mismatch() {
        pinError = "PIN tidak sama. Ulangi dari awal."
    }
}
