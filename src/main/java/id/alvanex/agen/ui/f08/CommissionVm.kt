package id.alvanex.agen.ui.f08

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel

class CommissionVm(app: SinarApp) : SpViewModel(app) {
    var balance by mutableStateOf<Long?>(null)
    var items by mutableStateOf<List<TxWire>?>(null)
    var next by mutableStateOf<String?>(null)
    var filter by mutableStateOf(0)

    /**
     * Loads the first page on creation; reset false appends to the empty start.
     */
    init { launchCall({ app.agent.commission() }, history(reset = false)) }

    /**
     * reset replaces the list; otherwise the page is appended, a null list counting as empty. next
     * keeps the following page token.
     */
    private fun history(reset: Boolean) = action<HistoryWire>(keyRefresh = true) { it?.run {
        items = if (reset) transactions else (items ?: emptyList()) + transactions; next = nextPageToken
    } }
}
