/*
 * Declares four plain constants, Home, Lock, Pin and Login, without behavior.
 */
package id.alvanex.agen.ui.f01;

public enum Start {
    Home,
    Lock,
    Pin,
    Login
}
