package id.alvanex.core.crash

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing agent_code decodes as null; the two-argument constructor fixes release to a literal
 * tag.
 */
@Serializable
data class ClientErrorBatch(
    @SerialName("device_id") val deviceId: String,
    val release: String,
    @SerialName("agent_code") val agentCode: String? = null,
    val events: List<ClientEvent>,
) {
    /** Batch tagged with the current client release and no agent code. */
    constructor(deviceId: String, events: List<ClientEvent>) : this(deviceId, "0.1.0+1", null, events)
}
