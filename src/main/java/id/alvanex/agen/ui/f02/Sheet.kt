package id.alvanex.agen.ui.f02

/** The kind of sheet that is open. */
sealed interface Sheet {
    /**
     * Confirm carries no data; each other sheet holds the values it shows.
     */
    data object Confirm : Sheet
    data class Duplicate(val text: String, val next: Int) : Sheet
    data class Short(val shortfall: Long) : Sheet
    data class Blocked(val text: String) : Sheet
    data class WalletLimit(val text: String, val limit: Long?, val remaining: Long?) : Sheet
}
