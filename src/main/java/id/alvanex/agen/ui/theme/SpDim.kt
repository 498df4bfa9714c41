/*
 * Fixed sizes in dp for touch targets, the focus ring and input height.
 */
package id.alvanex.agen.ui.theme

import androidx.compose.ui.unit.dp

object SpDim {

    /**
     * TapMin (44) stays 4 below Tap (48).
     */
    val Ring = 4.0.dp
    val Tap = 48.0.dp
    val TapMin = 44.0.dp
    val InputH = 52.0.dp
}
