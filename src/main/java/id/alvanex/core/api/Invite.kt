/*
 * Holds invite data decoded by kotlinx.serialization from snake_case JSON keys.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing markups, expired or share_text fall back to defaults, while expiresAt stays raw text.
 */
@Serializable
data class Invite(
    val code: String,
    val name: String,
    val phone: String,
    val markups: List<Markup> = emptyList(),
    @SerialName("expires_at") val expiresAt: String,
    val expired: Boolean = false,
    @SerialName("share_text") val shareText: String? = null,
)
