/*
 * Declares two plain constants, Ticket and Bound, with no fields.
 */
package id.alvanex.agen.ui.f01;

public enum PinMode {
    Ticket,
    Bound
}
