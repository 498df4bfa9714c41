/*
 * Lays out a pair of buttons inside a row on the confirmation sheet, choosing their labels and
 * targets by classId. In every case the first button uses the soft variant and closes the sheet
 * through the view model. The second button opens nav.deposit or nav.home. Both buttons carry
 * weight 1, so they split the row evenly.
 */
package id.alvanex.agen.ui.f02

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.SpBtn
import androidx.compose.runtime.Composer

internal class ConfirmSheetButtons(
  private val vm: BuyVm,
  private val nav: BuyNav,
  private val classId: Int,
) {
  /**
   * Runs in the caller's RowScope so that Modifier.weight is available; the sheet must call it
   * from inside a Row.
   */
  @Composable
  operator fun invoke(
    p1: RowScope,
  ): Unit = with(p1) { when (classId) {
      // 0: close the sheet or go to nav.deposit.
      0 -> {
        SpBtn("Batal", vm::closeSheet, modifier = Modifier.weight(weight = 1.0f), variant = BtnVariant.Soft,
            enabled = true)
        SpBtn("Isi Saldo", nav.deposit, modifier = Modifier.weight(weight = 1.0f), icon = "account_balance_wallet",
            enabled = true)
      }
      // 1 and other values differ only in the first button's label; both pair closing the sheet
      // with nav.home.
      1 -> {
        SpBtn("Pilih produk lain", vm::closeSheet, modifier = Modifier.weight(weight = 1.0f),
            variant = BtnVariant.Soft, enabled = true)
        SpBtn("Ke Beranda", nav.home, modifier = Modifier.weight(weight = 1.0f), enabled = true)
      }
      else -> {
        SpBtn("Pilih nominal lain", vm::closeSheet, modifier = Modifier.weight(weight = 1.0f),
            variant = BtnVariant.Soft, enabled = true)
        SpBtn("Ke Beranda", nav.home, modifier = Modifier.weight(weight = 1.0f), enabled = true)
      }
  }
  }
}
