package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A downline agent with its transaction count and commission. */
@Serializable
data class Downline(
    @SerialName("agent_code") val agentCode: String,
    @SerialName("shop_name") val shopName: String,
    // Display name (optional).
    val name: String? = null,
    @SerialName("trx_count") val trxCount: Int,
    val commission: Long,
    // Number of downlines this downline has (optional).
    @SerialName("sub_downline_count") val subDownlineCount: Int? = null,
    val passive: Boolean,
    // Optional.
    val phone: String? = null,
    // Optional.
    @SerialName("joined_at") val joinedAt: String? = null,
    // Markup items per category. Optional.
    val markups: List<Markup> = emptyList(),
    // Optional.
    @SerialName("markup_changed_at") val markupChangedAt: String? = null,
    // Optional.
    @SerialName("markup_next_change_at") val markupNextChangeAt: String? = null
)
