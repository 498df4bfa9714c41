package id.alvanex.agen.ui.f03

/**
 * Navigation actions of the history screens (transactions, mutations, detail), in the order
 * Nav.kt's historyNav builds them; [openDetail] opens a transaction's detail.
 */
class HistoryNav(
    val back: () -> Unit,
    val open: (Any) -> Unit,
    val toMutations: () -> Unit,
    val toHome: () -> Unit,
    val openDetail: (String) -> Unit,
)
