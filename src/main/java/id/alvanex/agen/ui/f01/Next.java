/*
 * Declares eleven plain constants naming possible next steps, with no behavior.
 */
package id.alvanex.agen.ui.f01;

public enum Next {
    Pin,
    Locked,
    NewDevice,
    Home,
    ResetCode,
    NewPin,
    ResetDone,
    Registered,
    Login,
    Form,
    ResetExpired
}
