/*
 * Composable content lambda that renders WalletPick with the captured column scope, view model and
 * wallet. Every classId makes the same call, and the Composer and Int arguments are ignored.
 */
package id.alvanex.agen.ui.f02

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer

internal class BuyScreenLambda22(
  private val columnScope: ColumnScope,
  private val vm: BuyVm,
  private val wallet: Wallet,
  private val classId: Int,
) : Function2<Composer?, Int, Unit> {
  override fun invoke(p1: Composer?, p2: Int): Unit = when (classId) {
      0 -> WalletPick(columnScope, vm, wallet)
      1 -> WalletPick(columnScope, vm, wallet)
      2 -> WalletPick(columnScope, vm, wallet)
      else -> WalletPick(columnScope, vm, wallet)
  }
}
