/*
 * Decodes one page of transfers; a missing next_cursor key decodes as null.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransferPage(
    val items: List<Transfer>,
    @SerialName("next_cursor") val nextCursor: String? = null,
)
