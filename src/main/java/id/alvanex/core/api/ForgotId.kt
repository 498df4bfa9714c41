package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Answer of auth/forgot-id: whether the phone belongs to an agent, and its code. */
@Serializable
data class ForgotId(
    val found: Boolean,
    @SerialName("agent_code") val agentCode: String? = null,
)
