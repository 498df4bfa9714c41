/*
 * Content lambda that renders Recents from the captured list and selection callback, whatever
 * classId holds.
 */
package id.alvanex.agen.ui.f02

import androidx.compose.runtime.Composer

internal class BuyScreenLambda31(
  private val list: List<*>,
  private val onSelect: Function1<*, *>,
  private val classId: Int,
) : Function2<Composer?, Int, Unit> {
  override fun invoke(p1: Composer?, p2: Int): Unit = when (classId) {
      0 -> Recents(list, onSelect)
      else -> Recents(list, onSelect)
  }
}
