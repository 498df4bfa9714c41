package id.alvanex.agen.ui.f00

import id.alvanex.agen.ui.components.BottomTab

/** Aksi navigasi dari beranda: buka layar tujuan, atau ganti tab bawah. */
class HomeNav(
    val go: (Go, Tile?) -> Unit,
    val bottom: (BottomTab) -> Unit,
) {
    fun open(tile: Tile) = go(tile.go!!, tile)
    fun onTap() = NavLambda(this, 0)()
    fun onNotif() = NavLambda(this, 1)()
    fun onTopUp() = NavLambda(this, 2)()
    fun onBalance() = NavLambda(this, 3)()
    fun onCommission() = NavLambda(this, 4)()
    fun onTrxToday() = NavLambda(this, 5)()
}
