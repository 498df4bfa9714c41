/*
 * Keeps the arguments of one Cell call and, when invoked with a Composer, calls Cell again with
 * them, so Compose can re-run just that call later.
 */
package id.alvanex.agen.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Re-runs Cell with the captured arguments.
class CellRestart(
  private val modifier: Modifier,
  private val label: String,
  private val onClick: () -> Unit,
  private val content: ComposableLambdaImpl,
  private val changedFlags: Int
) : (Composer, Int) -> Unit {
  override fun invoke(
    composer: Composer,
    force: Int
  ) {
    // Setting the lowest changed bit marks this re-run as forced, so Cell does not skip it.
    val `$changed`: Int = updateChangedFlags(changedFlags or 0b0001)
    Cell(this.modifier, this.label, this.onClick, this.content, composer, `$changed`)
  }
}
