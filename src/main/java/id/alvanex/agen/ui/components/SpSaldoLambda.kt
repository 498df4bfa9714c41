/*
 * Wraps a komisi string so it can be shown later as a composable that calls SpSaldoValue with it
 * and false.
 */
package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composable

// Shows the commission value inside SpSaldo.
class SpSaldoLambda(
  private val komisi: String,
  private val classId: Int
) {
  @Composable
  operator fun invoke() {
    when (classId) {
      0 -> {
          SpSaldoValue(komisi, false)
      }
      else -> {
          SpSaldoValue(komisi, false)
      }
    }
  }
}
