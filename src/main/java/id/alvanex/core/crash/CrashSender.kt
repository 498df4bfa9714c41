package id.alvanex.core.crash

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

class CrashSender(
    private val http: OkHttpClient,
    private val queue: CrashQueue,
    private val deviceId: String,
) {
    /**
     * Resolves to the v1/client-errors path: the base ends with a slash, so the segment is
     * appended.
     */
    private val url = "https://api.app.example/v1/".toHttpUrl()
        .newBuilder().addPathSegments("client-errors").build()

    private companion object {
        val MEDIA = "application/json".toMediaType()
    }
}
