/*
 * Maps classId to a BuyVm action: 0 opens the confirmation, 1 calls again(false), and any other
 * value calls again(true).
 */
package id.alvanex.agen.ui.f02

internal class BuyActions(
  private val vm: BuyVm,
  private val classId: Int,
) : Function0<Unit> {
  override fun invoke(): Unit = when (classId) {
      0 -> vm.openConfirm()
      1 -> vm.again(false)
      else -> vm.again(true)
  }
}
