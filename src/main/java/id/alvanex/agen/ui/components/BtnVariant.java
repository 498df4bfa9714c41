package id.alvanex.agen.ui.components;

/**
 * Six button styles. Reordering them changes ordinal() and the order of values().
 */
public enum BtnVariant {
    Primary,
    Soft,
    Accent,
    Ghost,
    Danger,
    DangerSoft
}
