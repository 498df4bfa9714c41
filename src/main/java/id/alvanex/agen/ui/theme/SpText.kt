package id.alvanex.agen.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Text style tokens, set in the Jakarta font family unless noted otherwise.
 */
object SpText {

    /** Builds a Jakarta text style; a null line height leaves it unspecified. */
    fun s(
        fontSize: TextUnit,
        weight: FontWeight,
        color: Color = SpColor.Text,
        lineHeight: Int? = 22
    ) = TextStyle(
        color = color,
        fontSize = fontSize,
        fontWeight = weight,
        fontFamily = Jakarta,
        lineHeight = lineHeight?.sp ?: TextUnit.Unspecified
    )

    /**
     * Body keeps the defaults: SpColor.Text on a 22sp line.
     */
    val Body = s(SpFont.Md, SpWeight.Regular)
    /**
     * A null line height leaves it unspecified instead of fixed at 22sp.
     */
    val T1 = s(SpFont.Md, SpWeight.Bold, lineHeight = null)
    /**
     * The positional arguments after the weight are color, then line height: muted text on a 17sp
     * line.
     */
    val T2 = s(SpFont.Xs, SpWeight.Regular, SpColor.TextMuted, 17)

    val Title = s(SpFont.Lg, SpWeight.Heavy, SpColor.PrimaryDark, null)
    val TitleXl = s(SpFont.S3xl, SpWeight.Heavy, SpColor.PrimaryDark, 34)
    val Subtitle = s(SpFont.Sm, SpWeight.Regular, SpColor.TextMuted, 20)
    val SectionLabel = s(SpFont.Sm, SpWeight.Bold, SpColor.PrimaryDark, null)
    val Help = s(SpFont.Sm, SpWeight.Regular, SpColor.TextMuted, 19)
    val Note = s(SpFont.Xs, SpWeight.Regular, SpColor.TextMuted, 18)
    val Money = s(SpFont.Md, SpWeight.Heavy, SpColor.PrimaryDark, null)
    val Badge = s(SpFont.Xs, SpWeight.Bold, lineHeight = null)
    /**
     * copy keeps every field built by s() and only adds 0.3sp letter spacing.
     */
    val Btn = s(SpFont.Md, SpWeight.Bold, lineHeight = null).copy(letterSpacing = 0.3.sp)
    /** Small muted caption under a row or a field. */
    val Caption = s(SpFont.Xs, SpWeight.Regular, SpColor.TextMuted, 17)
    /** Page heading, the largest style. */
    val H1 = s(SpFont.Xl, SpWeight.Heavy, SpColor.PrimaryDark, 28)
    
    // System monospace with slightly wider letter spacing
    val Mono = TextStyle(
        fontFamily = FontFamily.Monospace,
        letterSpacing = 0.5.sp
    )
}
