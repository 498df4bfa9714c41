/*
 * Replays one SpRow call with its fourteen stored arguments. The changed state for those arguments
 * is held in two flag ints plus `$default`, and both flag ints must be passed on in the same
 * order.
 */
package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.theme.SpTone

// Re-runs SpRow with the captured arguments.
class SpRowRestart(
  private val title: String,
  private val modifier: Modifier,
  private val subtitle: String,
  private val caption: String?,
  private val captionTone: SpTone,
  private val label: String,
  private val value: String,
  private val valueTone: SpTone,
  private val unit: String?,
  private val icon: Int?,
  private val iconTone: SpTone,
  private val selected: Boolean,
  private val enabled: Boolean,
  private val onClick: () -> Unit,
  private val changedFlags: Int,
  private val changedFlags1: Int,
  private val `$default`: Int
) : (Composer, Int) -> Unit {
  override fun invoke(
    composer: Composer,
    force: Int
  ) {
    // Only the first flag int gets the forced bit. The second is updated without it.
    val `$changed`: Int = updateChangedFlags(this.changedFlags or 0b0001)
    val `$changed1`: Int = updateChangedFlags(this.changedFlags1)
    SpRow(this.title, this.modifier, this.subtitle, this.caption, this.captionTone, this.label, this.value, this.valueTone, this.unit, this.icon, this.iconTone, this.selected, this.enabled, this.onClick, composer, `$changed`, `$changed1`, this.`$default`)
  }
}
