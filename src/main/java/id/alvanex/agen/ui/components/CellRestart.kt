package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Re-runs Cell with the captured arguments.
class CellRestart(
  private val modifier: Modifier,
  private val label: String,
  private val onClick: () -> Unit,
  private val content: @Composable () -> Unit,
) {
  @Composable
  operator fun invoke() {
    Cell(this.modifier, this.label, this.onClick, this.content)
  }
}
