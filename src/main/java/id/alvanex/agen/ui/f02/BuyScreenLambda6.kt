/*
 * Picks the content by classId: 0 shows Prepaid, 1–2 show Pln, 3–4 show Packages, and every other
 * value shows Failed.
 */
package id.alvanex.agen.ui.f02

import androidx.compose.runtime.Composer

internal class BuyScreenLambda6(
  private val vm: BuyVm,
  private val classId: Int,
) : Function2<Composer?, Int, Unit> {
  override fun invoke(p1: Composer?, p2: Int): Unit = when (classId) {
      0 -> Prepaid(vm)
      1 -> Pln(vm)
      2 -> Pln(vm)
      3 -> Packages(vm)
      4 -> Packages(vm)
      else -> Failed(vm)
  }
}
