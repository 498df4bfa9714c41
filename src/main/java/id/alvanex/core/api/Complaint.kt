/*
 * Serializable complaint record whose three fields have no defaults, so each must be present;
 * wa_number and wa_text map from snake_case keys.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Complaint(
    val existing: Boolean,
    @SerialName("wa_number") val waNumber: String,
    @SerialName("wa_text") val waText: String,
)
