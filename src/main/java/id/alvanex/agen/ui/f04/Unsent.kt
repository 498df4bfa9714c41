/*
 * Bundles a raw string, a key and an optional QuickConfirm into one value.
 */
package id.alvanex.agen.ui.f04

import id.alvanex.core.api.QuickConfirm

internal data class Unsent(val raw: String, val key: String, val confirm: QuickConfirm?)
