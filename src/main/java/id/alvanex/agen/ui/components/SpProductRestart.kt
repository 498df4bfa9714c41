package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.theme.SpTone

// Re-runs SpProduct with the captured arguments.
class SpProductRestart(
  private val title: String,
  private val subtitle: String?,
  private val onClick: () -> Unit,
  private val modifier: Modifier,
  private val selected: Boolean,
  private val disturbed: Boolean,
  private val primaryTone: SpTone?,
  private val secondaryTone: SpTone?,
) {
  @Composable
  operator fun invoke() {
    // The argument order must match SpProduct's parameter list exactly.
    SpProduct(this.title, this.subtitle, this.onClick, this.modifier, this.selected, this.disturbed, this.primaryTone, this.secondaryTone)
  }
}
