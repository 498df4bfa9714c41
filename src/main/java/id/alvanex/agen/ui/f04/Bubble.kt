package id.alvanex.agen.ui.f04

import kotlinx.serialization.Serializable

/**
 * Defaults let serialized bubbles missing tone or failed still decode.
 */
@Serializable
data class Bubble(
    val id: Long,
    val out: Boolean,
    val text: String,
    val at: String,
    val tone: String? = null,
    val failed: Boolean = false,
)

/** How many bubbles the transcript keeps; older ones drop off the top. */
const val CHAT_MAX = 200
