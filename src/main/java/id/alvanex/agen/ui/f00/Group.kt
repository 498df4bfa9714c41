package id.alvanex.agen.ui.f00

/** Bagian grid ikon: judul-seksi opsional + daftar ikon. */
data class Group(
    val band: String? = null,     // judul seksi
    val cols: Int = 4,            // jumlah kolom grid
    val card: Boolean = false,    // bungkus grid dengan pembungkus kartu
    val upper: Boolean = false,   // label ikon huruf besar
    val tiles: List<Tile>,
)
