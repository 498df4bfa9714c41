package id.alvanex.agen.ui.f00

import id.alvanex.agen.ui.components.BottomTab

/** Aksi navigasi dari beranda: buka layar tujuan, atau ganti tab bawah. */
class HomeNav(
    val go: (Go, Demo?) -> Unit,
    val bottom: (BottomTab) -> Unit,
)
