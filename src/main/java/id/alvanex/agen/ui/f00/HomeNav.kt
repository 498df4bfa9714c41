package id.alvanex.agen.ui.f00

import id.alvanex.agen.ui.components.BottomTab

/** Aksi navigasi dari beranda: buka layar tujuan, atau ganti tab bawah. */
class HomeNav(
    val go: (Go, Tile?) -> Unit,
    val bottom: (BottomTab) -> Unit,
) {
    fun open(tile: Tile) = go(tile.go!!, tile)
    fun onTap() = HomeNavAction(this, 0)()
    fun onNotif() = HomeNavAction(this, 1)()
    fun onTopUp() = HomeNavAction(this, 2)()
    fun onBalance() = HomeNavAction(this, 3)()
    fun onCommission() = HomeNavAction(this, 4)()
    fun onTrxToday() = HomeNavAction(this, 5)()
}
