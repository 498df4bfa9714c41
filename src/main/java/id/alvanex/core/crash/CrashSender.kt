package id.alvanex.core.crash

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

class CrashSender(
    val http: OkHttpClient,
    val queue: CrashQueue,
    val deviceId: String,
) {
    /**
     * Resolves to the v1/client-errors path: the base ends with a slash, so the segment is
     * appended. The system property "agen.crash" points it at another server (a stand-in on this machine).
     */
    val url = System.getProperty("agen.crash", "https://api.app.example/v1/").toHttpUrl()
        .newBuilder().addPathSegments("client-errors").build()

    companion object {
        val MEDIA = "application/json".toMediaType()
    }
}
