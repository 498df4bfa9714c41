package id.alvanex.agen.ui.f00

/**
 * One icon tile on the home screen.
 */
data class Tile(
    val label: String,
    val icon: String? = null,
    val img: Int? = null,
    val go: Go? = null,
    val yellow: Boolean = false,
    val round: Boolean = false,
    val brand: String? = null,
    val game: Boolean = false,
)
