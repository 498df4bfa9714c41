package id.alvanex.agen.ui.f00

/** Items of the app menu drawer; the menu's actions go by ordinal. */
enum class MenuItem(val label: String, val icon: String, val go: Go? = null) {
    Home("Beranda", "storefront"),
    Daftarkan("Daftarkan", "person_add", Go.Daftarkan),
    Transfer("Transfer", "swap_horiz", Go.Transfer),
    Website("Website", "info"),
    Pengaturan("Pengaturan", "settings", Go.Pengaturan),
    Logout("Logout", "logout"),
}
