package id.alvanex.agen.ui;

/**
 * Empty marker interface that declares nothing to implement.
 */
public interface GlobalActions {
}
