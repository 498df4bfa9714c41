package id.alvanex.agen.ui

import kotlinx.serialization.Serializable

/**
 * Serial names default to qualified class and property names, so renaming anything here changes
 * the encoded form.
 */
object R {
    @Serializable
    data object DepositHistory

    @Serializable
    data class DepositStatus(
        val id: String,
    )

    @Serializable
    data class Downline(
        val code: String,
    )

    @Serializable
    data object Downlines

    @Serializable
    data object Exchange

    @Serializable
    data object Forgot

    @Serializable
    data object History

    @Serializable
    data object Home

    @Serializable
    data object Info
}
