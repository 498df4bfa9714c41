package id.alvanex.agen.platform

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.spec.ECGenParameterSpec

/**
 * ECDSA P-256 per device di Android Keystore.
 * Kunci privat TIDAK PERNAH keluar dari Keystore.
 */
object DeviceKey {
    private const val ALIAS = "sp_device"

    /** Buat kunci sekali (idempoten) lalu kembalikan public key X.509 base64. */
    fun publicKey(): String {
        // load(null) must run before the AndroidKeyStore can be queried.
        val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        // Generate only when the alias is absent, so repeated calls reuse one key pair and return
        // the same public key.
        if (!ks.containsAlias(ALIAS)) {
            KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore").apply {
                initialize(
                    KeyGenParameterSpec
                        .Builder(ALIAS, KeyProperties.PURPOSE_SIGN)
                        .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .build(),
                )
                generateKeyPair()
            }
        }
        // The public key comes from the Keystore certificate; the private key is never read.
        val cert = ks.getCertificate(ALIAS)
        // NO_WRAP keeps the base64 on one line with no newlines.
        return Base64.encodeToString(cert.publicKey.encoded, Base64.NO_WRAP)
    }
}
