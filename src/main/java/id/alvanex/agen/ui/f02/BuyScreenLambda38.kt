/*
 * Content lambda that forwards its captured column scope, view model, transaction, nullable
 * reference, navigation, and pick and retry callbacks straight to Success. It ignores the Composer
 * and Int arguments.
 */
package id.alvanex.agen.ui.f02

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import id.alvanex.core.api.Trx

internal class BuyScreenLambda38(
  private val columnScope: ColumnScope,
  private val vm: BuyVm,
  private val trx: Trx,
  private val ref: String?,
  private val nav: Nav,
  private val onPick: Function1<*, *>,
  private val onRetry: Function0<Unit>,
) : Function2<Composer?, Int, Unit> {
  override fun invoke(p1: Composer?, p2: Int): Unit = Success(columnScope, vm, trx, ref, nav, onPick,
      onRetry)
}
