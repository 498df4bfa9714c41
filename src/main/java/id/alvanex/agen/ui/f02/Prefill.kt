/*
 * Holds a destination, product and confirm flag for presetting a purchase.
 */
package id.alvanex.agen.ui.f02

data class Prefill(val dest: String, val product: String, val confirm: Boolean)
