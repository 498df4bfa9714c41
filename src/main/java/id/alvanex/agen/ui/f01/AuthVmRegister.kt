/*
 * Registers an agent, sending the terms version found in stored config or else fetched from the
 * server, plus an integrity token for the device key.
 */
package id.alvanex.agen.ui.f01

import id.alvanex.agen.platform.DeviceKey
import id.alvanex.agen.platform.deviceName
import id.alvanex.agen.platform.requestHash
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.RegisterForm
import java.io.IOException

/**
 * Daftar. Versi S&K ([termsVersion]) ikut dikirim ke server.
 */
internal suspend fun AuthVm.register(form: RegisterForm, pin: String): Outcome<*> {
    // Ambil dari cache lokal dulu, lalu dari server.
    val terms = app.store.config()?.legal?.termsVersion
        ?: (app.agent.config() as? Outcome.Ok)?.value?.legal?.termsVersion
        ?: return Outcome.NoAnswer(
            IOException("versi S&K belum diketahui"),
        )
    val key = DeviceKey.publicKey()
    // Without a token, registration is not sent and INTEGRITY_DOWN is returned.
    val token = app.integrity.token(key.requestHash())
        ?: return AuthVm.INTEGRITY_DOWN
    // The key whose hash got the token is sent too.
    return app.agent.register(
        form, pin, token, key, deviceName(), terms, regKey,
    )
}
