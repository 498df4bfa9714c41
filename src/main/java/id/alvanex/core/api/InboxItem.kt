package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One inbox notice. */
@Serializable
data class InboxItem(
    val id: Long,
    val kind: String,
    @SerialName("ref_id") val refId: String? = null,
    val title: String? = null,
    val body: String,
    val read: Boolean = false,
    @SerialName("created_at") val createdAt: String,
)
