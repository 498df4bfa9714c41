package id.alvanex.agen.ui.f05

/** Aksi navigasi layar deposit (dibuat oleh depositNav di Nav.kt). */
class DepositNav(
    val back: () -> Unit,
    /** Opens any route, e.g. R.DepositStatus(id). */
    val open: (Any) -> Unit,
    val history: () -> Unit,
    val cs: () -> Unit,
)
