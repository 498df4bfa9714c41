package id.alvanex.agen.ui.f08

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.CommissionItem
import id.alvanex.core.api.CommissionPage
import id.alvanex.core.api.Outcome

class CommissionVm(app: SinarApp) : SpViewModel(app) {
    var balance by mutableStateOf<Long?>(null)
    var items by mutableStateOf<List<CommissionItem>?>(null)
    var next by mutableStateOf<String?>(null)
    var filter by mutableStateOf(0)

    /**
     * Loads the first page on creation; reset false appends to the empty start.
     */
    init { launchCall({ app.agent.commission(null) }, history(reset = false)) }

    /**
     * reset replaces the list; otherwise the page is appended, a null list counting as empty. next
     * keeps the following page token; balance is the commission the page reports.
     */
    private fun history(reset: Boolean): (Outcome<CommissionPage>) -> Unit = { out -> (out as? Outcome.Ok)?.value?.let { p ->
        balance = p.balance
        items = if (reset) p.items else (items ?: emptyList()) + p.items; next = p.nextCursor
    } }

    /** Appends the next page; without a token nothing is sent. */
    fun loadMore() { next?.let { c -> launchCall({ app.agent.commission(c) }, history(reset = false)) } }
}
