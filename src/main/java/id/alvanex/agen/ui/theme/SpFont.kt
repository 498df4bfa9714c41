package id.alvanex.agen.ui.theme

import androidx.compose.ui.unit.sp

/**
 * Type scale. */
object SpFont {

    /**
     * Sizes in sp. Input 17, Token 19 and Keypad 22 fall between the
     * Xs–S3xl steps.
     */
    val Xs = 13.sp
    val Sm = 14.sp
    val Md = 15.sp
    val Lg = 18.sp
    val Xl = 20.sp
    val S2xl = 26.sp
    val S3xl = 28.sp
    val Input = 17.sp
    val Token = 19.sp
    val Keypad = 22.sp
}
