package id.alvanex.agen.ui

import kotlinx.serialization.Serializable

object R {
    /**
     * Without defaults, every field must be present to decode.
     */
    @Serializable
    data class Invitation(
        val code: String,
        val name: String,
        val phone: String,
        val expiresAt: String,
        val expired: Boolean,
    )

    /**
     * Both default to null, so either may be missing when decoded.
     */
    @Serializable
    data class Invite(val name: String? = null, val phone: String? = null)

    @Serializable
    data object Lock

    @Serializable
    data object Locked

    @Serializable
    data object Login

    @Serializable
    data object Messenger

    @Serializable
    data object Mutations

    @Serializable
    data object NewDevice
}
