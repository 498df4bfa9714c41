package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Respons sukses registrasi beserta token sesi. */
@Serializable
data class Registered(
    @SerialName("access_token") val accessToken: String,
    @SerialName("refresh_token") val refreshToken: String,
    @SerialName("expires_in") val expiresIn: Long,
    @SerialName("device_locked_until") val deviceLockedUntil: String? = null,
    @SerialName("agent_code") val agentCode: String,
)
