/*
 * Holds one decoded page of transactions, with an optional cursor and a count.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When next_cursor or unknown_count is absent from the input, decoding yields null or 0.
 */
@Serializable
data class TrxPage(
    val items: List<Trx>,
    @SerialName("next_cursor") val nextCursor: String? = null,
    @SerialName("unknown_count") val unknownCount: Int = 0,
)
