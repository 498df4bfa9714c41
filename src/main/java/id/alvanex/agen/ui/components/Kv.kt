/*
 * Pairs a key string with a value string and an optional SpTone.
 */
package id.alvanex.agen.ui.components

import id.alvanex.agen.ui.theme.SpTone

data class Kv(val k: String, val v: String, val tone: SpTone?)
