package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Seorang penerima terdaftar + sumber hubungannya. */
@Serializable
data class Recipient(
    @SerialName("agent_code") val agentCode: String,
    @SerialName("shop_name") val shopName: String,
    val name: String,
    val relation: String,
    val via: String? = null,
    @SerialName("remaining_daily") val remainingDaily: Long,
    // Batas terima
    @SerialName("max_receivable") val maxReceivable: Long? = null
)
