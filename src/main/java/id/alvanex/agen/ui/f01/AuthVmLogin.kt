/*
 * Logs the agent in with an integrity token bound to the device public key's request hash.
 */
package id.alvanex.agen.ui.f01

import id.alvanex.agen.platform.DeviceKey
import id.alvanex.agen.platform.deviceName
import id.alvanex.agen.platform.requestHash
import id.alvanex.core.Phone
import id.alvanex.core.api.Outcome

internal suspend fun AuthVm.loginWithIntegrity(): Outcome<*> {
    val key = DeviceKey.publicKey()
    // No token returns INTEGRITY_DOWN before any login call.
    val integrity = app.integrity.token(key.requestHash())
        ?: return AuthVm.INTEGRITY_DOWN
    return app.agent.login(
        agentId, Phone.normalize(phone)!!, integrity, key, deviceName(),
    )
}
