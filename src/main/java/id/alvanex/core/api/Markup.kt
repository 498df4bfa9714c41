/*
 * Serializable per-category markup; max and clamped decode as 0 and false when absent.
 */
package id.alvanex.core.api

import kotlinx.serialization.Serializable

@Serializable
data class Markup(
    val category: String,
    val markup: Long,
    val max: Long = 0,
    val clamped: Boolean = false,
)
