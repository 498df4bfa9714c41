package id.alvanex.agen.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Colors are built from 0xAARRGGBB literals, where the top byte is alpha. 0xFF means fully
 * opaque. Several names share one value but stay independent constants.
 */
object SpColor {

    val Primary = Color(0xFF1450A3L)
    val PrimaryDark = Color(0xFF0A2A5EL)
    val PrimarySoft = Color(0xFFDCE9FBL)
    val Accent = Color(0xFFFFC61AL)
    val AccentSoft = Color(0xFFFFF4CCL)
    val AccentInk = Color(0xFFA87800L)
    /**
     * Same literal as PrimaryDark; editing one leaves the other unchanged.
     */
    val InfoDark = Color(0xFF0A2A5EL)
    val Success = Color(0xFF1E7D3AL)
    val SuccessSoft = Color(0xFFE3F4E8L)
    val Danger = Color(0xFFC62828L)
    val DangerSoft = Color(0xFFFDE8E8L)
    val Warning = Color(0xFF7A5600L)
    /**
     * Same literal as AccentSoft, kept separate.
     */
    val WarningSoft = Color(0xFFFFF4CCL)
    val Pending = Color(0xFFA35A00L)
    val PendingSoft = Color(0xFFFFF0DCL)
    val BubbleIn = Color(0xFFE6F4EAL)
    val Bg = Color(0xFFF5F8FCL)
    val Surface = Color(0xFFFFFFFFL)
    val Text = Color(0xFF0F1B2DL)
    val TextMuted = Color(0xFF5B6B82L)
    val Border = Color(0xFFD7DEEAL)
    val Disabled = Color(0xFFEEF1F6L)
    val DisabledText = Color(0xFF9AA6B8L)
    val OnPrimary = Color(0xFFFFFFFFL)
    val Skel1 = Color(0xFFE6EBF2L)
    val Skel2 = Color(0xFFF2F5F9L)
    /**
     * The only translucent color here: alpha 0x73 is 115 of 255, about 45%.
     */
    val Scrim = Color(0x730A1B2DL)

    /** Muted text (the screens' name for [TextMuted]). */
    val Muted = TextMuted
    /** Text on a muted background. */
    val MutedFg = TextMuted
    /** Faint text, quieter than [Muted]: captions and timestamps. */
    val Faint = DisabledText
}
