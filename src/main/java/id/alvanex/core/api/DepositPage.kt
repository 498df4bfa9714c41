/*
 * Decodes a page of deposits; next_cursor defaults to null when absent.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DepositPage(val items: List<Deposit>, @SerialName("next_cursor") val nextCursor: String? = null)
