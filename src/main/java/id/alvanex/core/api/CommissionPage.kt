/*
 * Serializable page of commission items with a balance; the next_cursor key may be absent, in
 * which case nextCursor becomes null.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommissionPage(
    val balance: Long,
    val items: List<CommissionItem>,
    @SerialName("next_cursor") val nextCursor: String? = null,
)
