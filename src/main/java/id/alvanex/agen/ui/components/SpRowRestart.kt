package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.theme.SpTone

// Re-runs SpRow with the captured arguments.
class SpRowRestart(
  private val title: String,
  private val modifier: Modifier,
  private val subtitle: String?,
  private val caption: String?,
  private val captionTone: SpTone?,
  private val label: String?,
  private val value: String?,
  private val valueTone: SpTone?,
  private val unit: String?,
  private val icon: String?,
  private val iconTone: SpTone?,
  private val selected: Boolean,
  private val enabled: Boolean,
  private val onClick: (() -> Unit)?,
) {
  @Composable
  operator fun invoke() {
    // The argument order must stay
    // aligned with SpRow's signature.
    SpRow(this.title, this.modifier, this.subtitle, this.caption, this.captionTone, this.label, this.value, this.valueTone, this.unit, this.icon, this.iconTone, this.selected, this.enabled, this.onClick)
  }
}
