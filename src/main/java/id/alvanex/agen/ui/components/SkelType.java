package id.alvanex.agen.ui.components;

/**
 * Four skeleton layouts; the home screen uses Card.
 */
public enum SkelType {
    List,
    Grid,
    Tiles,
    Card
}
