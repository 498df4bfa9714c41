/*
 * Loads mutation pages through launchCall, fetching the first page at creation and more pages
 * through loadMore while a cursor remains. A successful page replaces or extends items and stores
 * the next cursor. Any other outcome leaves items and the cursor unchanged.
 */
package id.alvanex.agen.ui.f03

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.Mutation
import id.alvanex.core.api.Outcome

class MutationsVm(app: SinarApp) : SpViewModel(app) {
    var items by mutableStateOf<List<Mutation>?>(null)
    var next by mutableStateOf<String?>(null)
    var dir by mutableStateOf(0)

    init { fetch(append = false) }

    fun loadMore() = fetch(append = true)

    private fun fetch(append: Boolean) {
        // With no next cursor, loadMore returns without a request.
        val cursor = if (append) next ?: return else null
        launchCall({ app.agent.mutations(cursor) }, { res ->
            if (res is Outcome.Ok) res.value?.let { p ->
                val incoming = p.items
                // An append adds the new page after the current items, and a first load replaces
                // them.
                val all = if (append) (items ?: emptyList()) + incoming else incoming
                items = all; next = p.nextCursor
            }
            // Ending with Unit keeps the if expression from being the callback's result.
            Unit
        })
    }
}
