package id.alvanex.agen.ui.f01

/** PIN baru lewat kode reset. */
internal suspend fun AuthVm.resetPinWithPin(pin: String) =
    withProof { key, proof -> app.agent.pinReset(resetCode, pin, key, proof) }

/** Kirim PIN baru dengan bukti perangkat. */
internal suspend fun AuthVm.createPin(pin: String) =
    withProof { key, proof -> app.agent.pin(pin, key, proof) }
