/*
 * Decodes an error body nested under a single top-level error key.
 */
package id.alvanex.core.api

import kotlinx.serialization.Serializable

@Serializable
data class ErrorEnvelope(val error: ApiError)
