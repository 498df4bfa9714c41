/*
 * Serializable challenge string whose JSON key expires_at maps to expiresAt, kept unparsed as
 * String.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Challenge(
    val challenge: String,
    @SerialName("expires_at") val expiresAt: String,
)
