/*
 * Decodes a token response from JSON with kotlinx.serialization, mapping snake_case keys onto the
 * properties.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing device_locked_until key decodes as null.
 */
@Serializable
data class Tokens(
    @SerialName("access_token") val accessToken: String,
    @SerialName("refresh_token") val refreshToken: String,
    @SerialName("expires_in") val expiresIn: Long,
    @SerialName("device_locked_until") val deviceLockedUntil: String? = null,
)
