/*
 * Tracks one deposit by id: it is fetched on creation, then refetched every 15 seconds while its
 * status is pending. A fetch that returns paid also reloads the agent profile, copies its balance
 * and saves it. markPaid stores the server's reply; cancel refetches whatever the delete returns.
 */
package id.alvanex.agen.ui.f05

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.Deposit
import id.alvanex.core.api.Outcome

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Status deposit:
//   - poll deposits/{id} tiap 15 s selama status == pending
//   - paid → segarkan saldo agen lalu simpan profilnya
//   - batal → DELETE deposits/{id}
class DepositStatusVm(app: SinarApp, val id: String) : SpViewModel(app) {
    var deposit by mutableStateOf<Deposit?>(null); private set
    var balance by mutableStateOf<Long?>(null); private set

    init {
        refresh()
        viewModelScope.launch {
            // The loop lives in viewModelScope and ends only when that scope is cancelled; outside
            // pending it keeps waking but fetches nothing.
            while (true) {
                delay(15_000L)
                if (deposit?.status == "pending") refresh()
            }
        }
    }

    fun refresh() {
        launchCall({ app.deposit.get(id) }) { out ->
            ((out as? Outcome.Ok)?.value as? Deposit)?.let { value ->
                deposit = value
                // Each refresh that sees paid reloads the profile again.
                if (value.status == "paid") viewModelScope.launch {
                    (app.agent.me() as? Outcome.Ok)?.value?.let { me -> balance = me.balance; app.store.saveMe(me) }
                }
            }
        }
    }

    fun markPaid() = launchCall({ app.deposit.paid(id) }) { out ->
        (out as? Outcome.Ok)?.value?.let { deposit = it }
    }

    fun cancel() = launchCall({
        app.deposit.api.send("DELETE", "deposits/$id", null, null, true)
    }) { refresh() }
}
