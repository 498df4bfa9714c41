package id.alvanex.agen.ui.common;

/**
 * Three step states. Reordering them changes their ordinal values.
 */
public enum StepState {
    Done,
    Now,
    Todo
}
