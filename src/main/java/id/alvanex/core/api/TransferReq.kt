/*
 * Serializable transfer request carrying a recipient, an amount and a key.
 */
package id.alvanex.core.api

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding requires all three.
 */
@Serializable
data class TransferReq(
    val recipient: Recipient,
    val amount: Long,
    val key: String,
)
