package id.alvanex.agen.ui

import kotlinx.serialization.Serializable

object R {

    @Serializable
    data object TransferHistory

    /**
     * complain may be absent when decoding; it then defaults to false.
     */
    @Serializable
    data class TrxDetail(val id: String, val complain: Boolean = false)
}
