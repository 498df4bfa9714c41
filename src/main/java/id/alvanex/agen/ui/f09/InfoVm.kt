package id.alvanex.agen.ui.f09

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.Announcement
import id.alvanex.core.api.InboxItem
import id.alvanex.core.api.Outcome
import kotlinx.coroutines.launch

/**
 * Dua tab: Inbox dan Pengumuman; FAQ di bawahnya.
 */
class InfoVm(app: SinarApp) : SpViewModel(app) {

    var inbox: List<InboxItem>? by mutableStateOf(null)
        private set
    var unread by mutableStateOf(0)
        private set
    var news: List<Announcement>? by mutableStateOf(null)
        private set

    var tab by mutableStateOf(0)

    init { load() }

    fun load() {
        launchCall({ app.agent.inbox(30) }) { o ->
            // A failure leaves the list as it was.
            val page = (o as? Outcome.Ok)?.value ?: return@launchCall
            inbox = page.items
            unread = page.unread
            /** Tandai notif teratas sebagai terbaca. */
            val top = page.items.firstOrNull()?.id
            // Only the first notification is marked, and only when unread is above zero. The
            // call's result is ignored.
            if (top != null && page.unread > 0) viewModelScope.launch { app.agent.markRead(top) }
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

    fun pick(i: Int) {
        tab = i
    }
}
