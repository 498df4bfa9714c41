/*
 * Models an inquiry as serializable data that needs only the name check; the other four fields
 * fall back to null when missing.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Inquiry(
    @SerialName("name_check") val nameCheck: String,
    @SerialName("inquiry_id") val inquiryId: String? = null,
    @SerialName("customer_name") val customerName: String? = null,
    val segment: String? = null,
    @SerialName("expires_at") val expiresAt: String? = null,
)
