// Stand-in for Google Play Integrity (com.google.android.play:integrity): there is no Play Store here.
// Its token carries the nonce (the app's request hash) as "integrity:<nonce>", which the backend
// stand-in checks against the hash it computes from the device key.
package com.google.android.play.core.integrity

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object IntegrityManagerFactory {
    @JvmStatic
    fun create(context: Context): IntegrityManager = IntegrityManager()
}

class IntegrityManager internal constructor() {
    fun requestIntegrityToken(request: IntegrityTokenRequest): Task<IntegrityTokenResponse> =
        Tasks.forResult(IntegrityTokenResponse("integrity:${request.nonce()}"))
}

class IntegrityTokenRequest private constructor(private val nonce: String) {
    fun nonce(): String = nonce

    class Builder internal constructor() {
        private var nonce = ""
        fun setNonce(nonce: String): Builder = apply { this.nonce = nonce }
        fun build(): IntegrityTokenRequest = IntegrityTokenRequest(nonce)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}

class IntegrityTokenResponse internal constructor(private val token: String) {
    fun token(): String = token
}
