package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One inbox page: its items, the cursor of the next page and the unread count. */
@Serializable
data class InboxPage(
    val items: List<InboxItem>,
    @SerialName("next_cursor") val nextCursor: String? = null,
    val unread: Int = 0,
)
