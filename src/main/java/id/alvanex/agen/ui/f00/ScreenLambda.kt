/*
 * Chooses which home tab body to compose from classId. Id 0 draws Agen and any other value draws
 * Transaksi, and both get the same vm, nav and onPick.
 */
package id.alvanex.agen.ui.f00

import androidx.compose.runtime.Composable

/** Menggambar ulang tab Agen (classId 0) atau Transaksi (lainnya). */
internal class ScreenLambda(
    private val vm: HomeVm,
    private val nav: HomeNav,
    private val onPick: (Tile) -> Unit,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> Agen(vm, nav, onPick)
            else -> Transaksi(vm, nav, onPick)
        }
    }
}
