package id.alvanex.agen.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Spacing. */
object SpSpace {

    /**
     * S1–S6 step by 4 from 4 to 24; S0h, S1h and S3h fill half steps.
     */
    val S0h = 2.0.dp
    val S1h = 6.0.dp
    val S3h = 14.0.dp
    val S1 = 4.0.dp
    val S2 = 8.0.dp
    val S3 = 12.0.dp
    val S4 = 16.0.dp
    val S5 = 20.0.dp
    val S6 = 24.0.dp
    val S8 = 32.0.dp
}
