/*
 * Suspend wrappers that send a PIN change, which carries the view model's key, or a deletion
 * request to app.agent, and return the result.
 */
package id.alvanex.agen.ui.f02

import id.alvanex.agen.ui.f09.ChangePinVm
import id.alvanex.agen.ui.f09.DeleteVm
import id.alvanex.core.api.Product

internal suspend fun ChangePinVm.submitPinChange(oldPin: String, newPin: String) =
    app.agent.changePin(oldPin, newPin, key)

internal suspend fun DeleteVm.submitDeletion(pin: String, reason: String) =
    app.agent.requestDeletion(pin, reason)
