/*
 * Holds one product decoded by kotlinx.serialization; absent optional fields fall back to null,
 * and nameCheck falls back to "none".
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Product(
    val code: String,
    val name: String,
    val description: String? = null,
    val operator: String? = null,
    val group: String? = null,
    val denom: Long? = null,
    val price: Long,
    val status: String,
    @SerialName("disturbed_until") val disturbedUntil: String? = null,
    @SerialName("name_check") val nameCheck: String = "none",
) {
    /**
     * Derived on each read and not serialized; it is true only when status equals "disturbed"
     * exactly.
     */
    val disturbed: Boolean get() = status == "disturbed"
}
