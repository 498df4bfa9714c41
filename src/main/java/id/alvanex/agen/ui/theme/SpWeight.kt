package id.alvanex.agen.ui.theme

import androidx.compose.ui.text.font.FontWeight

/**
 * Weights — regular 400 • medium 500 • semibold 600 • bold 700 • heavy 800. */
object SpWeight {

    /**
     * Weights must stay within FontWeight's 1–1000 range; Heavy at 800 is the largest here.
     */
    val Regular = FontWeight(400)
    val Medium = FontWeight(500)
    val Semibold = FontWeight(600)
    val Bold = FontWeight(700)
    val Heavy = FontWeight(800)
}
