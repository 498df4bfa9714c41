package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import id.alvanex.agen.ui.theme.SpTone

// Re-runs SpBanner (classId 0) or SpResult (any other classId) with the captured arguments.
class SpBannerOrResultRestart(
  private val text: String,
  private val tone: Enum<*>,
  private val subtitle: String?,
  private val caption: String?,
  private val `$changed`: Int,
  private val `$default`: Int,
  private val classId: Int
) : (Composer, Int) -> Unit {
  override fun invoke(
    composer: Composer,
    force: Int
  ) {
    // force is ignored. The tone cast must match classId: 0 needs SpTone, anything else needs
    // ResultTone. A mismatch throws ClassCastException.
    when (classId) {
      0 -> {
        val spTone = this.tone as SpTone
        // Setting bit 0 forces SpBanner to run again instead of skipping.
        val changed = updateChangedFlags(this.`$changed` or 0b0001)
        SpBanner(this.text, spTone, this.subtitle, this.caption, composer, changed, this.`$default`)
      }
      else -> {
        val resultTone = this.tone as ResultTone
        val changed = updateChangedFlags(this.`$changed` or 0b0001)
        SpResult(this.text, resultTone, this.subtitle, this.caption, composer, changed, this.`$default`)
      }
    }
  }
}
