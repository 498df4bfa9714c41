/*
 * Holds the state of the transfer screen and drives its steps. send looks up the recipient,
 * RecipientOutcomeHandler checks limits and sets req, and confirm submits req with a PIN through
 * sendMoney. TransferOutcomeHandler then writes the results back into these fields. query and
 * amount are kept in the SavedStateHandle, while the other fields are plain Compose state that
 * refresh reloads.
 */
package id.alvanex.agen.ui.f07

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaveableApi
import androidx.lifecycle.viewmodel.compose.saveable
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.Downline
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Transfer
import id.alvanex.core.api.TransferReq
import id.alvanex.core.instantOrNull
import id.alvanex.core.parseRupiah
import id.alvanex.core.rupiah
import kotlinx.coroutines.launch
import java.time.Instant

@OptIn(SavedStateHandleSaveableApi::class)
class TransferVm(
    app: SinarApp,
    moneySaved: SavedStateHandle,
    scanSeed: String?,
) : SpViewModel(app) {
    /**
     * scanSeed seeds the query only when nothing has been restored, because a saved value takes
     * precedence over the initializer.
     */
    var query by moneySaved.saveable { mutableStateOf(scanSeed ?: "") }
    var amount by moneySaved.saveable { mutableStateOf("") }
    var balance by mutableStateOf<Long?>(null)
    var lockedUntil by mutableStateOf<Instant?>(null)
    var recent by mutableStateOf<List<Transfer>?>(null)
    var queryError by mutableStateOf<String?>(null)
    var amountError by mutableStateOf<String?>(null)
    var req by mutableStateOf<TransferReq?>(null)
    var pinError by mutableStateOf<String?>(null)
    var done by mutableStateOf<Transfer?>(null)
    var picker by mutableStateOf<List<Downline>?>(null)
    var refreshing by mutableStateOf(false)

    /** Error nominal dari server, atau kekurangan saldo bila nominal melebihi saldo. */
    val amountProblem: String?
        get() {
            // A server amount error comes first. The local check runs only when amount parses and
            // a balance is known, so amount 150000 with balance 100000 gives a shortfall of 50000.
            amountError?.let { return it }
            val n = parseRupiah(amount) ?: return null
            val b = balance ?: return null
            return if (n <= b) null else "Saldo kurang ${rupiah(n - b)}."
        }

    init {
        // Restore the pending request key saved in the SavedStateHandle.
        this.moneySaved = moneySaved
        orphanState.value = moneySaved.get<String>("money_pending")
        refresh()
    }

    /** Saldo (+ status kunci perangkat) & 3 riwayat terkini dari server.
     *  Gagal: saldo dari cache lokal. */
    fun refresh() {
        viewModelScope.launch {
            refreshing = true
            val me = (app.agent.me() as? Outcome.Ok)?.value
            // Any non-Ok profile result falls back to the cached balance and leaves lockedUntil
            // unchanged.
            if (me == null) {
                balance = app.store.me()?.balance
                refreshing = false
                return@launch
            }
            // Caching the profile gives the fallback above fresh data next time.
            app.store.saveMe(me)
            balance = me.balance
            // A lock time that is unparseable or already past becomes null.
            lockedUntil = me.deviceLockedUntil.instantOrNull()?.takeIf { it.isAfter(Instant.now()) }
            refreshing = false
        }
        // Recent transfers load in their own coroutine, so they do not wait for the profile call,
        // and a failure keeps the old list.
        viewModelScope.launch {
            (app.network.transfers(null) as? Outcome.Ok)?.value?.let { recent = it.items.take(3) }
        }
    }

    suspend fun upline() = app.store.me()?.upline

    /**
     * Editing a field clears its error, which lets amountProblem fall back to the local balance
     * check.
     */
    fun updateQuery(v: String) { query = v; queryError = null }

    fun updateAmount(v: String) { amount = v; amountError = null }

    /** Downlines for the picker; the upline comes from the cached profile. */
    fun openPicker() = launchCall({ fetchDownlines() }, TransferOutcomeHandler(this, 1))

    /** KIRIM: looks the recipient up, then checks the limits before the confirm sheet. */
    fun send() {
        // An amount that does not parse starts no lookup.
        val n = parseRupiah(amount) ?: return
        launchCall({ fetchRecipient() }, RecipientOutcomeHandler(this, n))
    }

    /** The confirm sheet's PIN sends the prepared request with its key. */
    fun confirm(pin: String) {
        // req is captured here, so later changes to req do not affect the request being submitted.
        val r = req ?: return
        sendMoney(pin, "transfer", { p -> submitTransfer(r, p) }, TransferOutcomeHandler(this, 0))
    }

    suspend fun fetchRecipient() = app.network.recipient(query.trim().uppercase())

    suspend fun fetchDownlines() = app.network.downlines("today", null, null)

    suspend fun submitTransfer(req: TransferReq, pin: String) = app.network.transfer(req, pin)
}
