/*
 * Declares three plain constants, Prepaid, Pln and Wallet, with no behavior.
 */
package id.alvanex.agen.ui.f02;

public enum Kind {
    Prepaid,
    Pln,
    Wallet
}
