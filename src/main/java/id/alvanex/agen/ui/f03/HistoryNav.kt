package id.alvanex.agen.ui.f03

import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Trx

/**
 * Navigation actions of the history screens (transactions, mutations, detail), in the order
 * Nav.kt's historyNav builds them; [openDetail] opens a transaction's detail, [buyAgain] the buy
 * screen with its product and number (a retry goes straight to the confirm).
 */
class HistoryNav(
    val back: () -> Unit,
    val open: (Any) -> Unit,
    val toMutations: () -> Unit,
    val toHome: () -> Unit,
    val openDetail: (String) -> Unit,
    val buyAgain: (Trx, Catalog?, Boolean) -> Unit,
)
