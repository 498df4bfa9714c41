package id.alvanex.agen.ui.theme;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

public final class SpElevation {

    public final float y;
    public final float blur;
    public final long color;

    /**
     * y may be negative; SpShadow.Sheet passes -8.
     */
    public SpElevation(float y, float blur, long color) {
        this.y = y;
        this.blur = blur;
        this.color = color;
    }

    /**
     * Combines all three fields that equals compares: (y·31 + blur)·31 + color.
     */
    public int hashCode() {
        return Long.hashCode(this.color) + (Float.hashCode(this.y) * 31 + Float.hashCode(this.blur)) * 31;
    }

    public String toString() {
        // y and blur print as Dp, and color prints through Color.
        return "SpElevation(y=" + Dp.toString_impl(this.y) + ", blur=" + Dp.toString_impl(this.blur) + ", color=" + Color.toString_impl(this.color) + ')';
    }

    public boolean equals(Object other) {
        return this == other || ((other instanceof SpElevation) && Dp.equals_impl0(this.y, ((SpElevation) other).y) && Dp.equals_impl0(this.blur, ((SpElevation) other).blur) && Color.equals_impl0(this.color, ((SpElevation) other).color));
    }
}
