/*
 * Holds a login outcome decoded from JSON: a ticket plus new-device and pending-PIN-reset flags,
 * all three required.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginResult(
    @SerialName("login_ticket") val ticket: String,
    @SerialName("new_device") val newDevice: Boolean,
    @SerialName("pin_reset_pending") val pinResetPending: Boolean,
)
