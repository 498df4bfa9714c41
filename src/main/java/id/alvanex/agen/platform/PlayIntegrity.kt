package id.alvanex.agen.platform

import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import id.alvanex.agen.SinarApp
import id.alvanex.agen.awaitOrNull

/** Play Integrity for this app: a token bound to a request hash (sent as the nonce), null when none comes. */
class PlayIntegrity(private val app: SinarApp) {
    suspend fun token(requestHash: String): String? =
        IntegrityManagerFactory.create(app)
            .requestIntegrityToken(IntegrityTokenRequest.builder().setNonce(requestHash).build())
            .awaitOrNull()?.token()
}
