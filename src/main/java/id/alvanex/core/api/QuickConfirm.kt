/*
 * Holds a confirmation decoded from snake_case JSON keys; only segment may be absent, and
 * expiresAt stays an unparsed string.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QuickConfirm(
    @SerialName("confirm_id") val confirmId: String,
    @SerialName("customer_name") val customerName: String,
    val segment: String? = null,
    val price: Long,
    @SerialName("expires_at") val expiresAt: String,
)
