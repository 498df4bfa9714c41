package id.alvanex.core.api

import kotlinx.serialization.Serializable

// ===== /buy =====

@Serializable
data class BuyReq(
    val productCode: String,
    val dest: String,
    val price: Long,
    val counter: Int = 1,
    /** ID hasil inquiry; null bila tanpa inquiry. */
    val inquiryId: String? = null,
    /** Tujuan sudah dikonfirmasi oleh operator. */
    val destConfirmed: Boolean = false,
    val key: String,
)
