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
