package id.alvanex.agen.ui.f01

import id.alvanex.core.api.DeviceProof

/**
 * Sends the phone exactly as given, with no normalization and no device proof, unlike login.
 */
internal suspend fun AuthVm.registerCheck(phone: String) =
    app.agent.registerCheck(phone)

/** Lupa ID: kirim nomor beserta bukti perangkat. */
internal suspend fun AuthVm.forgotId(phone: String) =
    withProof { _, proof -> app.agent.forgotId(phone, proof!!) }

/** Reset dengan kode reset saja, tanpa PIN baru. */
internal suspend fun AuthVm.resetPin(
    key: String?, proof: DeviceProof?,
) =
    app.agent.pinReset(resetCode, null, key, proof)
