package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composable

// Re-runs SpEmpty with the captured arguments.
class SpEmptyRestart(
  private val title: String,
  private val icon: String?,
  private val body: String?,
  private val actionLabel: String?,
  private val onClick: (() -> Unit)?,
) {
  @Composable
  operator fun invoke() {
    SpEmpty(this.title, this.icon, this.body, this.actionLabel, this.onClick)
  }
}
