/*
 * Decodes one exchange record; snake_case keys map to properties, and created_at stays an unparsed
 * string.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Exchange(
    val id: String,
    val amount: Long,
    @SerialName("balance_after") val balanceAfter: Long,
    @SerialName("commission_after") val commissionAfter: Long,
    @SerialName("created_at") val createdAt: String,
)
