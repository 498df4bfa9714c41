/*
 * Decodes the deposit settings payload from JSON: amount limits, whether deposits are closed, an
 * optional ticket already in progress, and the banks offered.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DepositOptions(
    val min: Long,
    @SerialName("max_per_ticket") val maxPerTicket: Long,
    @SerialName("remaining_cap") val remainingCap: Long? = null,
    val closed: Boolean,
    @SerialName("admin_hours") val adminHours: String? = null,
    @SerialName("active_ticket") val activeTicket: Deposit? = null,
    val banks: List<DepositBank>,
)
