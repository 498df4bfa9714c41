/*
 * Describes an agent account snapshot, decoded by kotlinx.serialization from snake_case JSON keys.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields without a default, such as balance and limits, must be present in the input or decoding
 * fails, while fields that default to null may be absent.
 */
@Serializable
data class Me(
    @SerialName("agent_code") val agentCode: String,
    val name: String,
    @SerialName("shop_name") val shopName: String,
    val phone: String,
    val address: String? = null,
    val upline: Upline? = null,
    val balance: Long,
    val commission: Long,
    @SerialName("trx_today") val trxToday: Int,
    @SerialName("pending_deposit") val pendingDeposit: Boolean,
    @SerialName("device_locked_until") val deviceLockedUntil: String? = null,
    val limits: Limits,
    @SerialName("balance_at") val balanceAt: String? = null,
) {
    /**
     * Both keys may be missing, so an upline can decode empty.
     */
    @Serializable
    data class Upline(
        @SerialName("agent_code") val agentCode: String? = null,
        @SerialName("shop_name") val shopName: String? = null,
    )

    /**
     * A missing balance_cap decodes as null.
     */
    @Serializable
    data class Limits(
        @SerialName("balance_cap") val balanceCap: Long? = null,
    )
}
