package id.alvanex.agen.ui.f09

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.Outcome
import kotlinx.coroutines.launch

/**
 * Tiga tab: Inbox, Pengumuman, dan FAQ.
 */
class InfoVm(app: SinarApp) : SpViewModel(app) {

    var inbox: Inbox? by mutableStateOf(null)
        private set
    var unread by mutableStateOf(0)
        private set
    var news: List<Announcement>? by mutableStateOf(null)
        private set

    var tab by mutableStateOf(0)

    init { load() }

    fun load() {
        launchCall({ app.agent.inbox(30) }) {
            inbox = it
            /** Tandai notif teratas sebagai terbaca. */
            val top = it?.notifications?.firstOrNull()?.id
            // Only the first notification is marked, and only when unreadCount is above zero. The
            // call's result is ignored.
            if (top != null && (it?.unreadCount ?: 0) > 0) viewModelScope.launch { app.agent.markRead(top) }
        }
        viewModelScope.launch {
            // Any non-Ok outcome or null list leaves news unchanged, so it stays null until a load
            // succeeds.
            when (val o = app.agent.announcements("all")) {
                is Outcome.Ok -> o.value?.let { list -> news = list.sortedByDescending { it.createdAt } }
                else -> {}
            }
        }
    }
}
