/*
 * Declares the navigation destinations as serializable values nested in one object. Destinations
 * without arguments are data objects, and those that carry arguments are data classes whose
 * properties make up the encoded route.
 */
package id.alvanex.agen.ui

import kotlinx.serialization.Serializable

/**
 * Type-safe navigation routes (kotlinx.serialization via @Serializable).
 * Serial names default to qualified class and property names, so renaming anything here changes
 * the encoded form.
 */
object R {
    @Serializable data object Account
    @Serializable data object Deposit
    @Serializable data object DepositHistory
    @Serializable data object Commission
    /**
     * Only kind is required to decode, because tab defaults to 0, the nullable strings to null and
     * confirm to false, so Buy(kind = k) alone is a complete route.
     */
    @Serializable data class Buy(val kind: String, val tab: Int = 0, val brand: String? = null, val dest: String? = null, val product: String? = null, val confirm: Boolean = false)
    /**
     * With no argument, pin is false, and that flag is the route's only field.
     */
    @Serializable data class Auth(val pin: Boolean = false)
    @Serializable data object ChangePin
    @Serializable data object DeleteAccount

    /**
     * id has no default, so this route cannot decode without it.
     */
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

    /**
     * Only shareText has a default; every other field must be present to decode.
     */
    @Serializable
    data class Invitation(
        val code: String,
        val name: String,
        val phone: String,
        val expiresAt: String,
        val expired: Boolean,
        val shareText: String? = null,
    )

    /**
     * Both fields default to null, so Invite() is a valid route.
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

    @Serializable
    data object Splash

    @Serializable
    data object Register

    @Serializable
    data object Registered

    @Serializable
    data object Pin

    @Serializable
    data object PriceList

    /**
     * to defaults to null, so Transfer() is a valid route.
     */
    @Serializable
    data class Transfer(val to: String? = null)

    @Serializable
    data object Settings

    @Serializable
    data object Reauth

    @Serializable
    data object NewPin

    @Serializable
    data object ResetDone

    @Serializable
    data object ResetCode

    @Serializable
    data object ResetExpired

    @Serializable
    data object TransferHistory

    /**
     * id is required, while complain defaults to false, so TrxDetail(id) decodes with complain
     * false.
     */
    @Serializable
    data class TrxDetail(val id: String, val complain: Boolean = false)
}
