package id.alvanex.agen.ui.theme;

public abstract class SpRadius {

    public static final float Xs = 4.0f;
    public static final float Tile = 14.0f;
    public static final float Sheet = 22.0f;
    public static final float Sm = 8.0f;
    public static final float Md = 12.0f;
    public static final float Lg = 16.0f;
    /**
     * Pill at 999 dwarfs the rest; Xs to Lg run 4 to 16.
     */
    public static final float Pill = 999.0f;
}
