/*
 * Draws the border on every draw pass, with sizes converted from dp using the density of the scope
 * it is given. The rectangle is drawn at the full size of that scope.
 */
package id.alvanex.agen.ui.components

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import id.alvanex.agen.ui.theme.SpRadius

/** Draws a dashed rounded border in [color] behind the content. */
class DashedBorder(
  private val color: Color
) : (DrawScope) -> Unit {
  override fun invoke(scope: DrawScope) {
    val radius = SpRadius.Lg
    with(scope) {
      // The dash and gap lengths are in pixels and do not scale. At density 2 the 1.5 dp line is 3
      // px wide, with 6 px dashes and 6 px gaps.
      val stroke =
        Stroke(
          width = (1.5).dp.toPx(),
          pathEffect = PathEffect.dashPathEffect(floatArrayOf(6.0f, 6.0f))
        )
      // The same pixel radius is used for both axes, so the corners are circular.
      val r = radius.toPx()
      drawRoundRect(
        color = color,
        cornerRadius = CornerRadius(x = r, y = r),
        style = stroke
      )
    }
  }
}
