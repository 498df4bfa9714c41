/*
 * Holds an ordered list of markup category codes paired with their display labels.
 */
package id.alvanex.core.api

val MARKUP_CATEGORIES = listOf(
    "PULSA" to "Pulsa",
    "DATA" to "Paket Data / Telepon / SMS",
    "PLN" to "Token PLN",
    "EWALLET" to "E-wallet & Ojol",
)

/**
 * An unknown code comes back unchanged, so "GAME" yields "GAME".
 */
fun markupLabel(category: String) =
    MARKUP_CATEGORIES.firstOrNull { it.first == category }?.second ?: category
