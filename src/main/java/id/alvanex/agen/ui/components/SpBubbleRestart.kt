/*
 * Stores every argument of one SpBubble call, including the content lambda and both flag ints, and
 * replays that call against whatever Composer invokes it.
 */
package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import id.alvanex.agen.ui.theme.SpTone

// Re-runs SpBubble with the captured arguments.
class SpBubbleRestart(
  private val side: BubbleSide,
  private val text: String,
  private val tone: SpTone,
  private val mine: Boolean,
  private val content: ComposableLambdaImpl,
  private val `$changed`: Int,
  private val `$default`: Int
) : (Composer, Int) -> Unit {
  override fun invoke(
    composer: Composer,
    force: Int
  ) {
    // Only the changed flags get the forced bit. `$default` goes through as stored, so parameters
    // left out originally keep their defaults.
    val `$changed1`: Int = updateChangedFlags(this.`$changed` or 0b0001)
    SpBubble(this.side, this.text, this.tone, this.mine, this.content, composer, `$changed1`, this.`$default`)
  }
}
