/*
 * Turns the SpRadius corner tokens into RoundedCornerShape instances, built once when the object
 * is first used, so every component shares the same shape values.
 */
package id.alvanex.agen.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

/** Shared shape tokens. */
object SpShape {
    val Sm = RoundedCornerShape(SpRadius.Sm)
    val Md = RoundedCornerShape(SpRadius.Md)
    val Lg = RoundedCornerShape(SpRadius.Lg)
    val Tile = RoundedCornerShape(SpRadius.Tile)
    val Pill = RoundedCornerShape(SpRadius.Pill)
    val Sheet = RoundedCornerShape(topStart = SpRadius.Sheet, topEnd = SpRadius.Sheet)
    /**
     * Rounds only the top two corners; MdBottom below rounds only the bottom two, the other
     * corners stay square.
     */
    val MdTop = RoundedCornerShape(topStart = SpRadius.Md, topEnd = SpRadius.Md)
    val MdBottom = RoundedCornerShape(bottomStart = SpRadius.Md, bottomEnd = SpRadius.Md)
    val None: Shape = RectangleShape
}
