/*
 * Decodes an announcement via kotlinx.serialization, where missing lists become empty and missing
 * until or created_at values become null.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Announcement(
    val id: Long,
    val kind: String,
    val title: String,
    val body: String,
    val placement: List<String> = emptyList(),
    val products: List<String> = emptyList(),
    val until: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
) {
    /**
     * Uses an exact, case-sensitive match on kind.
     */
    val disturbance get() = kind == "disturbance"
}
