/*
 * Declares two plain constants, Register and Reset, with no behavior.
 */
package id.alvanex.agen.ui.f01;

public enum NewPinFor {
    Register,
    Reset
}
