/*
 * Click handler that passes the captured string to onSelect; all classId values, including
 * negatives, make that same call.
 */
package id.alvanex.agen.ui.f02

internal class SelectValue(
  private val onSelect: Function1<String, Unit>,
  private val value: String,
  private val classId: Int,
) : Function0<Unit> {
  override fun invoke(): Unit = when (classId) {
      0 -> onSelect(value)
      1 -> onSelect(value)
      2 -> onSelect(value)
      3 -> onSelect(value)
      4 -> onSelect(value)
      else -> onSelect(value)
  }
}
