/*
 * Serializable reply text with optional transaction and confirmation.
 */
package id.alvanex.core.api

import kotlinx.serialization.Serializable

/**
 * Missing trx or confirm decode as null.
 */
@Serializable
data class QuickResp(
    val reply: String,
    val trx: Trx? = null,
    val confirm: QuickConfirm? = null
)
