package id.alvanex.agen.ui.theme;

public abstract class SpDim {

    /**
     * Unitless floats; TapMin (44) stays 4 below Tap (48).
     */
    public static final float Ring = 4.0f;
    public static final float Tap = 48.0f;
    public static final float TapMin = 44.0f;
    public static final float InputH = 52.0f;
}
