package id.alvanex.agen.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * A drop shadow: vertical offset, blur and colour. equals, hashCode and toString cover all three
 * fields; y and blur print as Dp, and color prints through Color.
 */
data class SpElevation(
    /**
     * y may be negative; SpShadow.Sheet passes -8.
     */
    val y: Dp,
    val blur: Dp,
    val color: Color,
)
