package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composable
import id.alvanex.agen.ui.theme.SpTone

// Re-runs SpBubble with the captured arguments.
class SpBubbleRestart(
  private val side: BubbleSide,
  private val text: String,
  private val tone: SpTone,
  private val mine: Boolean,
  private val content: @Composable () -> Unit,
) {
  @Composable
  operator fun invoke() {
    SpBubble(this.side, this.text, this.tone, this.mine, content = this.content)
  }
}
