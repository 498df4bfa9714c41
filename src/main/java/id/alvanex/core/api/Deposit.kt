/*
 * Describes one deposit as decoded by kotlinx.serialization, mapping snake_case JSON keys onto
 * properties, with an optional nested Bank.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from the input; the others are required, and decoding fails
 * without them.
 */
@Serializable
data class Deposit(
    @SerialName("id") val id: String,
    val amount: Long,
    @SerialName("unique_code") val uniqueCode: Int,
    @SerialName("pay_amount") val payAmount: Long,
    @SerialName("credited_amount") val creditedAmount: Long? = null,
    val bank: Bank? = null,
    val status: String,
    @SerialName("marked_paid_at") val markedPaidAt: String? = null,
    @SerialName("expires_at") val expiresAt: String,
    @SerialName("paid_at") val paidAt: String? = null,
    @SerialName("created_at") val createdAt: String,
) {
    /**
     * Each Bank field defaults to an empty string, so a bank object with missing keys still
     * decodes.
     */
    @Serializable
    data class Bank(
        @SerialName("bank_code") val bankCode: String = "",
        @SerialName("account_no") val accountNo: String = "",
        @SerialName("account_name") val accountName: String = ""
    )
}
