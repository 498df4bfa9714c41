/*
 * Holds an invite check's upline shop name and masked phone, and both JSON keys are required.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InviteCheck(
    @SerialName("upline_shop_name") val uplineShop: String,
    @SerialName("phone_masked") val phoneMasked: String,
)
