package id.alvanex.agen.ui.f02

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import id.alvanex.agen.ui.components.BtnVariant

internal class ConfirmSheetButtons(
  private val vm: BuyVm,
  private val nav: Nav,
  private val classId: Int,
) : Function3<RowScope, Composer?, Int, Unit> {
  /**
   * Both buttons take weight 1, splitting the row width equally.
   */
  override fun invoke(
    p1: RowScope,
    p2: Composer?,
    p3: Int,
  ): Unit = when (classId) {
      // 0: close the sheet or go to nav.topup.
      0 -> {
        SpBtn("Batal", vm::closeSheet, modifier = p1.weight(weight = 1.0f), variant = BtnVariant.Soft,
            enabled = true)
        SpBtn("Isi Saldo", nav.topup, modifier = p1.weight(weight = 1.0f), icon = "account_balance_wallet",
            enabled = true)
      }
      // 1 and other values differ only in the first button's label; both pair closing the sheet
      // with nav.url.
      1 -> {
        SpBtn("Pilih produk lain", vm::closeSheet, modifier = p1.weight(weight = 1.0f),
            variant = BtnVariant.Soft, enabled = true)
        SpBtn("Ke Beranda", nav.url, modifier = p1.weight(weight = 1.0f), enabled = true)
      }
      else -> {
        SpBtn("Pilih nominal lain", vm::closeSheet, modifier = p1.weight(weight = 1.0f),
            variant = BtnVariant.Soft, enabled = true)
        SpBtn("Ke Beranda", nav.url, modifier = p1.weight(weight = 1.0f), enabled = true)
      }
  }
}
