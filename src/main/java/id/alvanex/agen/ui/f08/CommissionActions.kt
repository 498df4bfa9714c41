package id.alvanex.agen.ui.f08

/** Aksi navigasi layar komisi dan tukar komisi: ke tukar komisi, dan ke riwayat komisi. */
class CommissionActions(
    val toExchange: () -> Unit,
    val toExchanges: () -> Unit,
)
