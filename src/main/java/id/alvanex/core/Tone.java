/*
 * Five tone constants whose ordinals follow declaration order, from Success 0 through Muted 4.
 */
package id.alvanex.core;

public enum Tone {
    Success,
    Danger,
    Pending,
    Info,
    Muted
}
