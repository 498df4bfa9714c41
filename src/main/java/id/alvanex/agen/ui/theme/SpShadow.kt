package id.alvanex.agen.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Shadows. */
object SpShadow {

    /**
     * Alpha 0x14 is 20 of 255, about 8%; Drawer's 0x40 is 64, about 25%.
     */
    val Card = SpElevation(2.dp, 12.dp, Color(0x140A2A5EL))
    val Drawer = SpElevation(0.dp, 24.dp, Color(0x400A2A5EL))

    val Btn = SpElevation(6.dp, 16.dp, Color(0x240A2A5EL))
    val BtnDanger = SpElevation(6.dp, 16.dp, Color(0x2EC62828L))
    /**
     * The only negative offset: y is -8, opposite in sign to Card and Btn.
     */
    val Sheet = SpElevation((-8).dp, 24.dp, Color(0x290A2A5EL))
}
