package id.alvanex.agen.ui.theme;

import kotlin.math.MathKt;

/**
 * Type scale. */
public abstract class SpFont {

    /**
     * Sizes from MathKt.getSp are packed longs. Input 17, Token 19 and Keypad 22 fall between the
     * Xs–S3xl steps.
     */
    public static final long Xs = MathKt.getSp(13);
    public static final long Sm = MathKt.getSp(14);
    public static final long Md = MathKt.getSp(15);
    public static final long Lg = MathKt.getSp(18);
    public static final long Xl = MathKt.getSp(20);
    public static final long S2xl = MathKt.getSp(26);
    public static final long S3xl = MathKt.getSp(28);
    public static final long Input = MathKt.getSp(17);
    public static final long Token = MathKt.getSp(19);
    public static final long Keypad = MathKt.getSp(22);
}
