package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** DTO satu entri komisi. */
@Serializable
data class CommissionItem(
    val kind: String,
    val amount: Long,
    val title: String,
    val subtitle: String,
    @SerialName("ref_id") val refId: String,
    @SerialName("created_at") val createdAt: String,
)
