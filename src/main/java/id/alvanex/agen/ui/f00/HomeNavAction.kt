/*
 * Turns a numeric classId into one navigation call on the shared HomeNav. Ids 0 and 2 to 5 open a
 * Go screen with no tile, and id 1 switches the bottom tab to Info.
 */
package id.alvanex.agen.ui.f00

import id.alvanex.agen.ui.components.BottomTab

/** Handler klik navigasi beranda; classId memilih tujuan. */
internal class HomeNavAction(
    private val nav: HomeNav,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> nav.go(Go.Exchange, null)
            1 -> nav.bottom(BottomTab.Info)
            2 -> nav.go(Go.Deposit, null)
            3 -> nav.go(Go.Mutasi, null)
            4 -> nav.go(Go.CommissionHistory, null)
            5 -> nav.go(Go.Riwayat, null)
            else -> nav.go(Go.Deposit, null)
        }
    }
}
