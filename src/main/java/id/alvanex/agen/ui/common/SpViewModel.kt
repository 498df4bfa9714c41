package id.alvanex.agen.ui.common

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import id.alvanex.agen.SinarApp
import id.alvanex.core.api.Outcome

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Common money-send plumbing: call state and resending a request whose answer was lost. */
abstract class SpViewModel(val app: SinarApp) : ViewModel() {
    /** Per-view-model handle that keeps the pending money request. */
    var moneySaved: SavedStateHandle? = null

    val callState = mutableStateOf(Call())
    val call: Call get() = callState.value
    val lostState = mutableStateOf(false)
    /** True while the answer to a money request was lost and it is being resent. */
    var lost: Boolean by lostState
    val orphanState = mutableStateOf<Any?>(null)
    var recheck: Job? = null
    var resend: (() -> Unit)? = null
    fun <T> sendMoney(pin: String, what: String, send: suspend (String) -> Outcome<T>, done: (Outcome<T>) -> Unit) {
        // Recorded before the send starts; with no handle, nothing is kept.
        moneySaved?.set("money_pending", what)
        // Kept in resend so resendWhileLost can repeat the same send with the same PIN.
        val again: () -> Unit = { launchCall({ send(pin) }) { out -> onMoneyOutcome(out, done) } }
        again.also { resend = it }.invoke()
    }

    /**
     * Lost-answer tracking for a money request: no answer marks it lost and starts (at most one)
     * recheck that resends while it stays lost; any answer, even a rejection, ends the lost state
     * and drops the pending resend and saved money entry.
     */
    fun <T> onMoneyOutcome(out: Outcome<T>, done: (Outcome<T>) -> Unit) {
        if (out is Outcome.NoAnswer) {
            lost = true
            // At most one recheck runs at a time. A null or finished job starts a new one.
            if (recheck?.isActive != true) {
                recheck = viewModelScope.launch { resendWhileLost() }
            }
        } else {
            lost = false
            recheck?.cancel()
            resend = null
            moneySaved?.remove<String>("money_pending")
        }
        done(out)
    }

    fun <T> launchCall(block: suspend () -> Outcome<T>, done: (Outcome<T>) -> Unit) {
        // A call made while one is running is dropped, not queued.
        if (call.busy) return
        viewModelScope.launch {
            callState.value = Call(busy = true)
            // Marks the call as slow once it has run for 15 s.
            val slow = launch {
                delay(15_000)
                // Copies the current state so only the slow flag changes.
                callState.value = call.copy(slow = true)
            }
            val outcome = block()
            // Stops the timer so a finished call is never marked slow.
            slow.cancel()
            val failure: Failure? = when (outcome) {
                is Outcome.Ok -> null
                is Outcome.NoAnswer -> Failure.Offline
                is Outcome.Rejected -> Failure.Rejected(outcome.http, outcome.error)
            }
            // A fresh Call clears busy and slow; failure is null on Ok.
            callState.value = Call(failure = failure)
            done(outcome)
        }
    }
}
