package id.alvanex.agen.ui.components;

/**
 * Only two sides exist. Reordering them changes their ordinal values.
 */
public enum BubbleSide {
    In,
    Out
}
