package id.alvanex.agen.ui.f00

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.Announcement
import id.alvanex.core.api.AppConfig
import id.alvanex.core.api.Me
import id.alvanex.core.api.Outcome
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * State for the home screen: me / announcements / unread / stale / offline.
 */
class HomeVm(app: SinarApp) : SpViewModel(app) {
    var me: Me? by mutableStateOf(null)
        private set
    /**
     * Stays true until a me arrives from the network, including while the cached copy is shown.
     */
    var stale: Boolean by mutableStateOf(true)
        private set
    var offline: Boolean by mutableStateOf(false)
        private set
    var news: List<Announcement> by mutableStateOf(emptyList())
        private set
    /**
     * Separates an empty announcement list from one not fetched yet.
     */
    var newsLoaded: Boolean by mutableStateOf(false)
        private set
    var unread: Boolean by mutableStateOf(false)
        private set
    var thanks: String? by mutableStateOf(null)
    var config: AppConfig? by mutableStateOf(null)
        private set

    // Fill in from the local store first; the cached me is only used when none is set yet.
    init {
        viewModelScope.launch {
            app.store.me().let { if (me == null) me = it }
            config = app.store.config()
        }
    }

    var refreshing by mutableStateOf(false)
        private set

    /**
     * Re-fetches me/announcements/inbox from the network. Announcement and
     * inbox failures are ignored; a me request without answer marks offline.
     */
    fun refresh() {
        // The flag is set before the launch, so repeated calls start no second refresh job
        // while it stays true.
        if (refreshing) return
        refreshing = true
        viewModelScope.launch {
            try {
                load()
            } finally {
                // Cleared even when load throws or the scope is cancelled.
                refreshing = false
            }
        }
    }

    private suspend fun load() {
        coroutineScope {
            // The three requests run in parallel, and coroutineScope waits for all of them, so
            // load returns only after every result is applied.
            val m = async { app.agent.me() }
            val n = async { app.agent.announcements("all") }
            val u = async { app.agent.inbox(1) }
            // Only an Ok answer clears stale and offline; Rejected leaves both flags and the shown
            // me as they were.
            when (val out = m.await()) {
                is Outcome.Ok -> { me = out.value; stale = false; offline = false; app.store.saveMe(out.value) }
                is Outcome.NoAnswer -> offline = true
                is Outcome.Rejected -> {}
            }
            (n.await() as? Outcome.Ok)?.let { news = it.value; newsLoaded = true }
            (u.await() as? Outcome.Ok)?.let { unread = it.value.unread > 0 }
        }
    }

    /** Records interest in a product that has no screen yet ("Saya Mau"). */
    fun tileToCall(tile: Tile) = launchCall({ app.agent.interest(tile.label) }) {
        // On Ok the thanks toast shows; the sheet closes once it is set.
        if (it is Outcome.Ok) thanks = "Terima kasih! Minat Anda untuk ${tile.label} sudah dicatat."
    }

    suspend fun dismissThanks() = clearThanksAfterDelay(this)
}
