package id.alvanex.agen.ui

import kotlinx.serialization.Serializable

class R {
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
     * to defaults to null, so Transfer() can be built without a target value.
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
}
