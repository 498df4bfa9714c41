/*
 * Click handler that sets vm.picked to the product's code and does nothing when product.disturbed
 * is true; every classId behaves alike.
 */
package id.alvanex.agen.ui.f02

import id.alvanex.core.api.Product

internal class PickProduct(
  private val vm: BuyVm,
  private val product: Product,
  private val classId: Int,
) : Function0<Unit> {
  override fun invoke() { when (classId) {
      0 -> if (product.disturbed) Unit else vm.picked = product.code
      else -> if (product.disturbed) Unit else vm.picked = product.code
  }
}
}
