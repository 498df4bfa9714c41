/*
 * Loads the first page of deposits on creation and holds the list and the following page's cursor
 * as observable state, which loadMore uses to append further pages.
 */
package id.alvanex.agen.ui.f05

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.Deposit
import id.alvanex.core.api.Outcome

// Riwayat deposit agen; 'next' disimpan dari respons untuk halaman berikutnya.
class DepositHistoryVm(app: SinarApp) : SpViewModel(app) {
    var items by mutableStateOf<List<Deposit>?>(null); private set
    var next by mutableStateOf<String?>(null); private set

    init {
        // A null cursor requests the first page; a non-Ok outcome leaves both fields null.
        launchCall({ app.deposit.list(null as String?) }) { out ->
            (out as? Outcome.Ok)?.value?.let { page ->
                items = page.items
                next = page.nextCursor
            }
        }
    }

    /** Appends the next page; without a cursor nothing is sent. */
    fun loadMore() {
        val c = next ?: return
        // New items go after the old ones; a null nextCursor in the reply ends paging.
        launchCall({ app.deposit.list(c) }) { out ->
            (out as? Outcome.Ok)?.value?.let { page -> items = items.orEmpty() + page.items; next = page.nextCursor }
        }
    }
}
