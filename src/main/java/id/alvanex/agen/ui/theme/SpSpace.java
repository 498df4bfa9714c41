package id.alvanex.agen.ui.theme;

/**
 * Spacing. */
public abstract class SpSpace {

    /**
     * S1–S6 step by 4 from 4 to 24; S0h, S1h and S3h fill half steps.
     */
    public static final float S0h = 2.0f;
    public static final float S1h = 6.0f;
    public static final float S3h = 14.0f;
    public static final float S1 = 4.0f;
    public static final float S2 = 8.0f;
    public static final float S3 = 12.0f;
    public static final float S4 = 16.0f;
    public static final float S5 = 20.0f;
    public static final float S6 = 24.0f;
    public static final float S8 = 32.0f;
}
