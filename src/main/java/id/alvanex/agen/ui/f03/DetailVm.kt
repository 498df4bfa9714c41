/*
 * Holds the state of one transaction's detail screen as Compose state, along with the catalog,
 * config and agent code read once from the app store. Construction fetches the transaction, and
 * the first completed fetch starts a single polling job that keeps trx up to date. Sending a
 * complaint closes the complaint form and fetches again. The form's fields live in the saved state
 * handle.
 */
package id.alvanex.agen.ui.f03

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaveableApi
import androidx.lifecycle.viewmodel.compose.saveable
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.AppConfig
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Complaint
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Trx
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Loads a transaction and, through [watch], fetches it again every 3s for the first 30s and
 * every 10s after that, until it is final or 2 minutes of polling have passed.
 */
@OptIn(SavedStateHandleSaveableApi::class)
class DetailVm(app: SinarApp, handle: SavedStateHandle, val id: String, initialComplaining: Boolean) : SpViewModel(app) {
    var trx by mutableStateOf<Trx?>(null)

    var catalog by mutableStateOf<Catalog?>(null)
    var config by mutableStateOf<AppConfig?>(null)
    var agentCode by mutableStateOf("")
    /**
     * Set once by watch and never cleared, so polling starts at most once per view model, even
     * after the loop has ended.
     */
    private var poll: Job? = null

    var complaining by handle.saveable { mutableStateOf(initialComplaining) }
    var reason by handle.saveable { mutableStateOf("Data tidak masuk") }
    /**
     * Kept in the saved state handle, so a complaint resent after recreation reuses the same key.
     */
    var key by handle.saveable { mutableStateOf(app.api.newIdempotencyKey()) }
    var noWa by mutableStateOf<Complaint?>(null)

    init {
        viewModelScope.launch {
            catalog = app.store.catalog()?.first
            config = app.store.config()
            agentCode = app.store.me()?.agentCode.orEmpty()
        }
        refresh()
    }

    fun refresh() {
        launchCall({ app.trx.get(id) }) {
            (it as? Outcome.Ok)?.value?.let { value -> trx = value as Trx }
            // Only the first fetch to reach here starts polling.
            if (poll == null) watch()
        }
    }

    /** [open] opens WhatsApp CS with the complaint's number and text; false keeps it in [noWa]. */
    fun send(open: (Complaint) -> Boolean) {
        launchCall({ app.trx.complain(id, reason, key) }) {
            (it as? Outcome.Ok)?.value?.let { c ->
                complaining = false
                if (!open(c)) noWa = c
                // A successful complaint is followed by a fresh fetch of the transaction.
                refresh()
            }
        }
    }

    private fun watch() {
        poll = viewModelScope.launch {
            var elapsed = 0L
            var next: Long? = 3_000L
            while (next != null) {
                delay(next)
                // Counts only the scheduled waits, not the time spent fetching, so real elapsed
                // time runs longer.
                elapsed += next
                val res = app.trx.get(id)
                if (res is Outcome.Ok) {
                    val value = res.value as Trx?
                    if (value != null) trx = value
                }
                val cur = trx
                // Fetches at 3s, 6s and so on up to 30s (ten fetches), then every 10s up to 120s
                // (nine more). A final status ends the loop sooner. A failed or null fetch leaves
                // the previous trx in place for this check.
                next = if (cur != null && cur.st.final) null
                else if (elapsed >= 120_000L) null
                else if (elapsed < 30_000L) 3_000L
                else 10_000L
            }
        }
    }
}
