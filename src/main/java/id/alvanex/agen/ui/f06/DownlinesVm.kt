/*
 * Holds the downline list screen's state: a saved period index and search text, plus the loaded
 * items, pending invites and next-page cursor. Each load calls app.network.downlines and, on Ok,
 * replaces or appends the page; other outcomes leave the state unchanged.
 */
package id.alvanex.agen.ui.f06

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaveableApi
import androidx.lifecycle.viewmodel.compose.saveable
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.Downline
import id.alvanex.core.api.Invite
import id.alvanex.core.api.Outcome

/** Daftar downline dengan filter periode/pencarian dan pagination. */
@OptIn(SavedStateHandleSaveableApi::class)
class DownlinesVm(
    app: SinarApp, handle: SavedStateHandle,
) : SpViewModel(app) {

    /**
     * Kept in the SavedStateHandle so they survive recreation; only updatePeriod and updateQuery
     * change them.
     */
    var period by handle.saveable { mutableStateOf(0) }
        private set
    var query by handle.saveable { mutableStateOf("") }
        private set
    var items by mutableStateOf<List<Downline>?>(null)
    var invites by mutableStateOf<List<Invite>>(emptyList())
    var next by mutableStateOf<String?>(null)

    fun load(append: Boolean = false) {
        // A fresh load starts from the first page with a null cursor, and a blank query is sent as
        // null.
        val cursor = if (append) next else null
        launchCall({ app.network.downlines(PERIODS[period].second, query.ifBlank { null }, cursor) }) { o ->
            if (o is Outcome.Ok) {
                // Appending joins pages, for example 20 held plus 20 new gives 40; null items
                // count as empty.
                items = if (append) items.orEmpty() + o.value.items else o.value.items
                next = o.value.nextCursor
                invites = o.value.pendingInvites
            }
        }
    }

    init { load() }

    /** A period chip reloads the list from its first page. */
    fun updatePeriod(p: Int) { period = p; load() }

    /** The search text is kept; the list reloads when the search is sent. */
    fun updateQuery(q: String) { query = q }
}
