package id.alvanex.agen.ui

import kotlinx.serialization.Serializable

/**
 * Type-safe navigation routes (kotlinx.serialization via @Serializable).
 */
sealed interface R {
    @Serializable data object Account
    @Serializable data object Deposit
    @Serializable data object DepositHistory
    @Serializable data object Commission
    /**
     * Only kind is required; every other field has a default, so a route can open at tab 0 with
     * nothing preselected.
     */
    @Serializable data class Buy(val kind: String, val tab: Int = 0, val brand: String? = null, val dest: String? = null, val product: String? = null, val confirm: Boolean = false)
    @Serializable data class Auth(val pin: Boolean = false)
    @Serializable data object ChangePin
    @Serializable data object DeleteAccount
}
