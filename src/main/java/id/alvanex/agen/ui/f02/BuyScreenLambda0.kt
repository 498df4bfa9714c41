/*
 * Composable content lambda that renders BuyScreen for classId 0 and any value outside 1–4, and
 * ConfirmSheet for 1 through 4. The Composer and Int arguments go unused.
 */
package id.alvanex.agen.ui.f02

import androidx.compose.runtime.Composer

internal class BuyScreenLambda0(
  private val vm: BuyVm,
  private val nav: Nav,
  private val wallet: Wallet,
  private val classId: Int,
) : Function2<Composer?, Int, Unit> {
  override fun invoke(p1: Composer?, p2: Int): Unit = when (classId) {
      0 -> BuyScreen(vm, nav, wallet)
      1 -> ConfirmSheet(vm, nav, wallet)
      2 -> ConfirmSheet(vm, nav, wallet)
      3 -> ConfirmSheet(vm, nav, wallet)
      4 -> ConfirmSheet(vm, nav, wallet)
      else -> BuyScreen(vm, nav, wallet)
  }
}
