/*
 * Holds one transaction as decoded by kotlinx.serialization, with snake_case keys mapped to
 * properties and the raw status string resolved to a TrxStatus on each read of st.
 */
package id.alvanex.core.api

import id.alvanex.core.TrxStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without defaults must be present in the input or decoding fails; a missing counter
 * becomes 1 and a missing channel becomes "app".
 */
@Serializable
data class Trx(
    @SerialName("id") val id: String,
    @SerialName("product_code") val productCode: String,
    @SerialName("product_name") val productName: String,
    val dest: String,
    val counter: Int = 1,
    val price: Long,
    val status: String,
    @SerialName("status_label") val statusLabel: String,
    val message: String? = null,
    val sn: String? = null,
    @SerialName("customer_name") val customerName: String? = null,
    @SerialName("balance_after") val balanceAfter: Long? = null,
    val channel: String = "app",
    @SerialName("created_at") val createdAt: String,
    @SerialName("finished_at") val finishedAt: String? = null,
    @SerialName("complaint_available_at") val complaintAvailableAt: String? = null,
    @SerialName("complained_at") val complainedAt: String? = null,
    @SerialName("held_amount") val heldAmount: Long? = null,
    @SerialName("eta_at") val etaAt: String? = null,
) {
    /**
     * Returns the first TrxStatus in declaration order whose api equals status, or Unknown when
     * none match.
     */
    val st: TrxStatus get() = TrxStatus.entries.firstOrNull { it.api == status } ?: TrxStatus.Unknown
}
