package id.alvanex.agen.ui.components

/** The home screen's tabs, in strip order. */
enum class HomeTab(val label: String) {
    Transaksi("Transaksi"),
    PPOB("PPOB"),
    Agen("Agen"),
    Profil("Profil"),
}

/** The bottom bar's tabs, in bar order; Cs is drawn in the accent colour. */
enum class BottomTab(val label: String, val icon: String) {
    Info("Info", "notifications"),
    Messenger("Messenger", "chat"),
    Cs("CS", "call"),
    History("Riwayat", "history"),
}
