/*
 * Keeps the title, tones, selection and enabled state of one SpProduct call, and rebuilds that
 * call when invoked with a Composer.
 */
package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.theme.SpTone

// Re-runs SpProduct with the captured arguments.
class SpProductRestart(
  private val title: String,
  private val subtitle: String?,
  private val onClick: () -> Unit,
  private val modifier: Modifier,
  private val selected: Boolean,
  private val enabled: Boolean,
  private val primaryTone: SpTone,
  private val secondaryTone: SpTone,
  changedFlags: Int
) : (Composer, Int) -> Unit {
  override fun invoke(
    composer: Composer,
    force: Int
  ) {
    // The flags come from 0b0001 alone, so SpProduct receives only the forced bit and no
    // per-argument state carried over from the earlier call.
    val `$changed`: Int = updateChangedFlags(0b0001)
    SpProduct(this.title, this.subtitle, this.onClick, this.modifier, this.selected, this.enabled, this.primaryTone, this.secondaryTone, composer, `$changed`)
  }
}
