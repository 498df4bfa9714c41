/*
 * Content lambda that renders Grid with the view model, list and selection callback; classId does
 * not change the call.
 */
package id.alvanex.agen.ui.f02

import androidx.compose.runtime.Composer

internal class BuyScreenLambda34(
  private val vm: BuyVm,
  private val list: List<*>,
  private val onSelect: Function1<*, *>,
  private val classId: Int,
) : Function2<Composer?, Int, Unit> {
  override fun invoke(p1: Composer?, p2: Int): Unit = when (classId) {
      0 -> Grid(vm, list, onSelect)
      else -> Grid(vm, list, onSelect)
  }
}
