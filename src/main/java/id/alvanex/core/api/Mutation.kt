package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One ledger line. */
@Serializable
data class Mutation(
    @SerialName("id") val id: Long,
    val kind: String,
    val amount: Long,
    @SerialName("balance_after") val balanceAfter: Long,
    val title: String,
    val subtitle: String = "",
    @SerialName("ref_id") val refId: String? = null,
    @SerialName("created_at") val createdAt: String,
)
