package id.alvanex.agen.ui.f00

/** Items of the app menu drawer; the menu's actions go by ordinal. */
enum class MenuItem(val label: String, val icon: String) {
    Home("Beranda", "storefront"),
    Daftarkan("Daftarkan", "person_add"),
    Transfer("Transfer", "swap_horiz"),
    Website("Website", "info"),
    Pengaturan("Pengaturan", "settings"),
    Logout("Logout", "logout"),
}
