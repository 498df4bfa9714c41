/*
 * Keeps the transfer history for its screen and runs TransferHistoryReload when created; fetchPage
 * asks the network for the page at a cursor, and showPage merges that page into items and next.
 */
package id.alvanex.agen.ui.f07

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Transfer
import id.alvanex.core.api.TransferPage

class TransferHistoryVm(app: SinarApp) : SpViewModel(app) {
    var items by mutableStateOf<List<Transfer>?>(null)
    var next by mutableStateOf<String?>(null)
    var dir by mutableStateOf(0)

    init { TransferHistoryReload(this)() }

    suspend fun fetchPage(cursor: String?) = app.network.transfers(cursor)

    /** A page replaces the list, or follows it when [append]; a failure keeps what is shown. */
    fun showPage(o: Outcome<TransferPage>, append: Boolean) {
        if (o !is Outcome.Ok) return
        // When appending to a null list, orEmpty makes the result just the new page, so a page of
        // 3 gives 3 items.
        items = if (append) items.orEmpty() + o.value.items else o.value.items
        // Stored after the list so the next fetch continues from this page.
        next = o.value.nextCursor
    }
}
