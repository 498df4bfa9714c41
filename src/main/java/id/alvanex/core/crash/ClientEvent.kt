/*
 * Holds one serializable client event record, with its timestamp string carried under the JSON key
 * "occurred_at".
 */
package id.alvanex.core.crash

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding, fields with defaults may be absent; code, stack and network then stay null, and
 * context stays empty.
 */
@Serializable
data class ClientEvent(
    val kind: String,
    val code: String? = null,
    val location: String,
    val message: String,
    val stack: String? = null,
    val context: Map<String, String> = emptyMap(),
    val network: String? = null,
    @SerialName("occurred_at") val occurredAt: String,
)
