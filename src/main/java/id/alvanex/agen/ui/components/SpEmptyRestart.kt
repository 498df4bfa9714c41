/*
 * Captures the arguments of one SpEmpty call, with hint possibly null, and calls SpEmpty again
 * with them when Compose invokes it with a Composer.
 */
package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Re-runs SpEmpty with the captured arguments.
class SpEmptyRestart(
  private val title: String,
  private val subtitle: String,
  private val actionLabel: String,
  private val hint: String?,
  private val onClick: () -> Unit,
  private val `$changed`: Int,
  private val `$default`: Int
) : (Composer, Int) -> Unit {
  override fun invoke(
    composer: Composer,
    force: Int
  ) {
    // The lowest bit is set before the flags are updated, forcing the re-run. `$default` passes
    // through unchanged.
    val `$changed1`: Int = updateChangedFlags(this.`$changed` or 0b0001)
    SpEmpty(this.title, this.subtitle, this.actionLabel, this.hint, this.onClick, composer, `$changed1`, this.`$default`)
  }
}
