package id.alvanex.core.api

import kotlinx.serialization.Serializable

/**
 * Device challenge-response proof: the server-issued challenge and the
 * device's signature over it.
 */
@Serializable
data class DeviceProof(val challenge: String, val signature: String)
