package id.alvanex.agen.ui.theme

import androidx.compose.ui.unit.dp

object SpRadius {

    val Xs = 4.0.dp
    val Tile = 14.0.dp
    val Sheet = 22.0.dp
    val Sm = 8.0.dp
    val Md = 12.0.dp
    val Lg = 16.0.dp
    /**
     * Pill at 999 dwarfs the rest; Xs to Lg run 4 to 16.
     */
    val Pill = 999.0.dp
}
