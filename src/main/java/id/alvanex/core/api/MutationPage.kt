/*
 * Serializable page of Mutation items; JSON next_cursor maps to nextCursor, null when absent.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MutationPage(
    val items: List<Mutation>,
    @SerialName("next_cursor") val nextCursor: String? = null,
)
