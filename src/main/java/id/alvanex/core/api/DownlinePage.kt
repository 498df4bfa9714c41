/*
 * One decoded page of downlines: absent next_cursor becomes null, absent pending_invites an empty
 * list.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DownlinePage(
    val items: List<Downline>,
    @SerialName("next_cursor") val nextCursor: String? = null,
    @SerialName("pending_invites") val pendingInvites: List<Invite> = emptyList(),
)
