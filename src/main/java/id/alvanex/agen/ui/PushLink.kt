/*
 * Holds a kind string with a nullable ref; instances compare by value.
 */
package id.alvanex.agen.ui

data class PushLink(val kind: String, val ref: String?)
