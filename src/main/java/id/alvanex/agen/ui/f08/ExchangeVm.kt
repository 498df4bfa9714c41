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
    var pinError by mutableStateOf<PinErr?>(null)
    var done by mutableStateOf<String?>(null)
    lateinit var key: String

    init {
        this.moneySaved = moneySaved
        // SavedStateHandle survives process death, so a value left under money_pending is picked
        // up again.
        orphan = moneySaved.get<String>("money_pending")
        viewModelScope.launch {
            // If me() fails, commission stays null and error stays null.
            val me = (app.agent.me() as? Outcome.Ok)?.value ?: return@launch
            app.store.saveMe(me)
            balance = me.balance; commission = me.commission
            // A lock already in the past, or one that cannot be parsed, becomes null.
            lockedUntil = me.deviceLockedUntil.instantOrNull()?.takeIf { it.isAfter(Instant.now()) }
            // Prefills the full commission only if the user has not typed anything yet.
            if (amount.isEmpty() && me.commission > 0) amount = me.commission.thousands()
        }
    }

    val error: String? get() {
        val c = commission ?: return null
        val v = amount.parseRupiah() ?: return null
        // A server message takes precedence over the local over-limit check.
        serverError?.let { return it }
        return if (v > c) "Melebihi komisi tersedia (${c.rupiah()})." else null
    }

    fun updateAmount(v: String) {
        // Keeps only digits and regroups them; empty or overflowing input clears the field.
        amount = v.filter(Char::isDigit).toLongOrNull()?.thousands() ?: ""
        serverError = null
    }
}
