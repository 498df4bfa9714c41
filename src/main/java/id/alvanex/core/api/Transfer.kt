/*
 * Decodes one transfer record from JSON; missing balance_after and status keys become null and
 * "done".
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Transfer(
    @SerialName("id") val id: String,
    val direction: String,
    @SerialName("counterpart_code") val counterpartCode: String,
    @SerialName("counterpart_shop_name") val counterpartShopName: String,
    val amount: Long,
    @SerialName("balance_after") val balanceAfter: Long? = null,
    val status: String = "done",
    @SerialName("created_at") val createdAt: String,
) {
    /**
     * Only the exact string "out" counts; any other direction value, including a different letter
     * case, gives false.
     */
    val out: Boolean get() = direction == "out"
}
