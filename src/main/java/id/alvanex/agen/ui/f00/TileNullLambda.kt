package id.alvanex.agen.ui.f00

/** Bawaan untuk Groups: tidak ada nilai untuk tile mana pun. */
internal object TileNullLambda : (Tile) -> Any? {
    /**
     * Returns null for every tile, so no tile gets an extra value.
     */
    override fun invoke(tile: Tile): Any? = null
}
