package id.alvanex.agen.ui.theme;

import androidx.compose.ui.graphics.Brush;

/**
 * Colors are longs built from 0xAARRGGBB literals, where the top byte is alpha. 0xFF means fully
 * opaque. Several names share one value but stay independent constants.
 */
public abstract class SpColor {

    public static final long Primary = Brush.Color(0xFF1450A3L);
    public static final long PrimaryDark = Brush.Color(0xFF0A2A5EL);
    public static final long PrimarySoft = Brush.Color(0xFFDCE9FBL);
    public static final long Accent = Brush.Color(0xFFFFC61AL);
    public static final long AccentSoft = Brush.Color(0xFFFFF4CCL);
    public static final long AccentInk = Brush.Color(0xFFA87800L);
    /**
     * Same literal as PrimaryDark; editing one leaves the other unchanged.
     */
    public static final long InfoDark = Brush.Color(0xFF0A2A5EL);
    public static final long Success = Brush.Color(0xFF1E7D3AL);
    public static final long SuccessSoft = Brush.Color(0xFFE3F4E8L);
    public static final long Danger = Brush.Color(0xFFC62828L);
    public static final long DangerSoft = Brush.Color(0xFFFDE8E8L);
    public static final long Warning = Brush.Color(0xFF7A5600L);
    /**
     * Same literal as AccentSoft, kept separate.
     */
    public static final long WarningSoft = Brush.Color(0xFFFFF4CCL);
    public static final long Pending = Brush.Color(0xFFA35A00L);
    public static final long PendingSoft = Brush.Color(0xFFFFF0DCL);
    public static final long BubbleIn = Brush.Color(0xFFE6F4EAL);
    public static final long Bg = Brush.Color(0xFFF5F8FCL);
    public static final long Surface = Brush.Color(0xFFFFFFFFL);
    public static final long Text = Brush.Color(0xFF0F1B2DL);
    public static final long TextMuted = Brush.Color(0xFF5B6B82L);
    public static final long Border = Brush.Color(0xFFD7DEEAL);
    public static final long Disabled = Brush.Color(0xFFEEF1F6L);
    public static final long DisabledText = Brush.Color(0xFF9AA6B8L);
    public static final long OnPrimary = Brush.Color(0xFFFFFFFFL);
    public static final long Skel1 = Brush.Color(0xFFE6EBF2L);
    public static final long Skel2 = Brush.Color(0xFFF2F5F9L);
    /**
     * The only translucent color here: alpha 0x73 is 115 of 255, about 45%.
     */
    public static final long Scrim = Brush.Color(0x730A1B2DL);

    static {
        Brush.Color(0xFFE1261CL);
        Brush.Color(0xFFF7C600L);
        Brush.Color(0xFF1C4BA0L);
        Brush.Color(0xFF8A1C7CL);
        Brush.Color(0xFF0A7BC2L);
    }
}
