package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composer

// Shows the commission value inside SpSaldo; skips when nothing changed.
class SpSaldoLambda(
  private val komisi: String,
  private val classId: Int
) : (Composer, Int) -> Unit {
  override fun invoke(p1: Composer, p2: Int) {
    // Both branches are identical, so classId has no effect on the output.
    when (classId) {
      0 -> {
        // Skips only when the low two bits of p2 are 0b10 and the composer allows skipping.
        if (p2 and 0b0011 == 0b0010 && p1.skipping) {
          p1.skipToGroupEnd()
        } else {
          `SpSaldo$Value`(komisi, false, p1, 48)
        }
      }
      else -> {
        if (p2 and 0b0011 == 0b0010 && p1.skipping) {
          p1.skipToGroupEnd()
        } else {
          `SpSaldo$Value`(komisi, false, p1, 48)
        }
      }
    }
  }
}
