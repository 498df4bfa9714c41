package id.alvanex.agen.ui.f03

import id.alvanex.agen.ui.f00.Go
import id.alvanex.agen.ui.f00.Tile
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Trx

/**
 * Navigation actions of the history screens (transactions, mutations, detail), in the order
 * Nav.kt's historyNav builds them; [openDetail] opens a transaction's detail and [buyAgain]
 * the buy screen prefilled from a transaction (retry = go straight to the confirmation).
 */
class HistoryNav(
    val back: () -> Unit,
    val open: (Any) -> Unit,
    val toMutations: () -> Unit,
    val go: (Go, Tile?) -> Unit,
    val toHome: () -> Unit,
    val openDetail: (String) -> Unit,
    val buyAgain: (trx: Trx, catalog: Catalog?, retry: Boolean) -> Unit,
)
