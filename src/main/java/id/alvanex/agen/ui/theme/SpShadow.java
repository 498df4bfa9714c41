package id.alvanex.agen.ui.theme;

import androidx.compose.ui.graphics.Brush;

/**
 * Shadows. */
public abstract class SpShadow {

    /**
     * Alpha 0x14 is 20 of 255, about 8%; Drawer's 0x40 is 64, about 25%.
     */
    public static final SpElevation Card = new SpElevation(2, 12, Brush.Color(0x140A2A5EL));
    public static final SpElevation Drawer = new SpElevation(0, 24, Brush.Color(0x400A2A5EL));

    static {
        Brush.Color(0x4C0A1B2DL);
    }

    public static final SpElevation Btn = new SpElevation(6, 16, Brush.Color(0x240A2A5EL));
    public static final SpElevation BtnDanger = new SpElevation(6, 16, Brush.Color(0x2EC62828L));
    /**
     * The only negative offset: y is -8, opposite in sign to Card and Btn.
     */
    public static final SpElevation Sheet = new SpElevation(-8, 24, Brush.Color(0x290A2A5EL));
}
