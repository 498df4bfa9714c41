package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composable
import id.alvanex.agen.ui.theme.SpTone

// Re-runs SpBanner (classId 0) or SpResult (any other classId) with the captured arguments.
class SpBannerOrResultRestart(
  private val text: String,
  private val tone: Enum<*>,
  private val icon: String?,
  private val caption: String?,
  private val classId: Int
) {
  @Composable
  operator fun invoke() {
    // The tone cast must match classId: 0 needs SpTone, anything else needs
    // ResultTone. A mismatch throws ClassCastException.
    when (classId) {
      0 -> {
        val spTone = this.tone as SpTone
        SpBanner(this.text, spTone, this.icon, this.caption)
      }
      else -> {
        val resultTone = this.tone as ResultTone
        SpResult(this.text, resultTone, this.icon, this.caption)
      }
    }
  }
}
