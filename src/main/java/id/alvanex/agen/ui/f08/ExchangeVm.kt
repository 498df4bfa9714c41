/*
 * Backs the commission exchange screen: init restores a pending marker from saved state, fetches
 * and caches the agent profile, and fills balance, commission, lock and a default amount. error
 * checks the typed amount, and submit sends it with the PIN under key, applying the outcome to
 * balances or error fields.
 */
package id.alvanex.agen.ui.f08

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.Outcome
import id.alvanex.core.instantOrNull
import id.alvanex.core.parseRupiah
import id.alvanex.core.rupiah
import id.alvanex.core.thousands

import java.time.Instant

import kotlinx.coroutines.launch

class ExchangeVm(app: SinarApp, moneySaved: SavedStateHandle) : SpViewModel(app) {
    var commission by mutableStateOf<Long?>(null); private set
    var balance by mutableStateOf<Long?>(null); private set
    var lockedUntil by mutableStateOf<java.time.Instant?>(null); private set
    var amount by mutableStateOf("")
    var serverError by mutableStateOf<String?>(null)
    var confirming by mutableStateOf(false)
    var pinError by mutableStateOf<String?>(null)
    var done by mutableStateOf<String?>(null)
    /**
     * Is read by submit; reading it before it is assigned throws.
     */
    lateinit var key: String

    init {
        this.moneySaved = moneySaved
        orphanState.value = moneySaved.get<String>("money_pending")
        viewModelScope.launch {
            val me = (app.agent.me() as? Outcome.Ok)?.value ?: return@launch
            app.store.saveMe(me)
            balance = me.balance; commission = me.commission
            // A lock time in the past or unparsable leaves lockedUntil null.
            lockedUntil = me.deviceLockedUntil.instantOrNull()?.takeIf { it.isAfter(Instant.now()) }
            // Prefills only when the user has typed nothing and there is commission to exchange.
            if (amount.isEmpty() && me.commission > 0) amount = me.commission.thousands()
        }
    }

    val error: String? get() {
        // Null until commission loads and the amount parses; a server refusal outranks the limit
        // check, so commission 50000 and amount 60000 give the over-limit text only when no server
        // error is set.
        val c = commission ?: return null
        val v = parseRupiah(amount) ?: return null
        serverError?.let { return it }
        return if (v > c) "Melebihi komisi tersedia (${c.rupiah()})." else null
    }

    fun updateAmount(v: String) {
        // Keeps digits only, so input without digits or beyond Long range becomes empty; clearing
        // serverError lets error return to the local check.
        amount = v.filter(Char::isDigit).toLongOrNull()?.thousands() ?: ""
        serverError = null
    }

    /**
     * Sends the exchange with [pin] under the key taken when the confirmation opened; a PIN error
     * keeps the sheet and the key, other refusals close it.
     */
    fun submit(pin: String) {
        // An amount that does not parse sends nothing.
        val v = parseRupiah(amount) ?: return
        sendMoney(pin, "tukar komisi ${v.rupiah()}", { s -> exchangeSubmit(app, v, key, s) }) { out ->
            when (out) {
                is Outcome.Ok -> { confirming = false; balance = out.value.balanceAfter; commission = out.value.commissionAfter; done = out.value.id }
                is Outcome.Rejected -> when (out.error.code) {
                    "PIN_INVALID", "PIN_LOCKED" -> pinError = out.error.text
                    "DEVICE_LOCKED" -> { confirming = false; lockedUntil = instantOrNull(out.error.detail("until")) }
                    else -> { confirming = false; serverError = out.error.text }
                }
                is Outcome.NoAnswer -> Unit
            }
        }
    }
}
