/*
 * Decodes one deposit bank entry from JSON, mapping bank_code to bankCode.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DepositBank(
    val id: Long,
    @SerialName("bank_code") val bankCode: String,
    val status: String,
    val notice: String? = null,
) {
    /**
     * Case-sensitive: any status but "active" counts as disturbed.
     */
    val disturbed get() = status != "active"
}
