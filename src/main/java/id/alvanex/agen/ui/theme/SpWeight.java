package id.alvanex.agen.ui.theme;

import androidx.compose.ui.text.font.FontWeight;

/**
 * Weights — regular 400 • medium 500 • semibold 600 • bold 700 • heavy 800. */
public abstract class SpWeight {

    /**
     * Weights must stay within FontWeight's 1–1000 range; Heavy at 800 is the largest here.
     */
    public static final FontWeight Regular = new FontWeight(400);
    public static final FontWeight Medium = new FontWeight(500);
    public static final FontWeight Semibold = new FontWeight(600);
    public static final FontWeight Bold = new FontWeight(700);
    public static final FontWeight Heavy = new FontWeight(800);
}
