/*
 * Wraps an OkHttp client in a JSON API client that adds app identity and bearer headers, refreshes
 * access tokens that are about to expire, retries, and reports session-wide errors. Requests flow
 * from get, send and getCached into call, and then into once. call takes an access token from
 * validAccess and runs once on the IO dispatcher. On SESSION_EXPIRED it refreshes and tries again,
 * retries with RETRY_DELAYS_MS, and publishes only the final outcome. The token store and the
 * global event flow are shared state written by signIn, refresh and publish. One mutex serializes
 * refresh, so concurrent callers holding the same stale token cause a single refresh.
 */
package id.alvanex.core.api

import id.alvanex.agen.platform.DataStoreTokens
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class Api(private val http: OkHttpClient,
          private val appIdentity: AppIdentity,
          val tokens: DataStoreTokens) {

    /**
     * All clock reads and retry waits go through these two function values, so expiry checks and
     * backoff share one time source and one way of waiting.
     */
    private val now: () -> Long = { System.currentTimeMillis() }
    private val sleep: suspend (Long) -> Unit = { ms -> delay(ms) }
    // The system property "agen.api" points the app at another server (a stand-in on this machine).
    private val base = System.getProperty("agen.api", "https://api.agent-service.example/v1/").toHttpUrl()
    /**
     * Held for the whole refresh, including its own retries, so a second caller waits and then
     * sees the token already replaced.
     */
    private val refreshLock = Mutex()

    /**
     * Holds the latest session-wide event. It stays null until publish sets it, and signIn resets
     * it to null.
     */
    val _global = MutableStateFlow<GlobalEvent?>(null)
    val global: StateFlow<GlobalEvent?> = _global

    suspend fun signIn(tokens: Tokens) {
        // expiresIn is in seconds and is turned into an absolute deadline in milliseconds. For
        // example, 3600 gives now + 3,600,000.
        val stored = StoredTokens(
            tokens.accessToken,
            tokens.refreshToken,
            now() + tokens.expiresIn * 1000
        )
        this.tokens.save(stored)
        // Sesi baru = semua keputusan global lama basi.
        _global.value = null
    }

    suspend fun hasSession(): Boolean = tokens.load() != null

    suspend fun get(path: String, query: Map<String, String> = emptyMap(), auth: Boolean = true): Outcome<JsonElement> =
        call("GET", path, query, null, null, auth, null)

    suspend fun send(method: String, path: String, body: JsonElement?, key: String?, auth: Boolean): Outcome<JsonElement> =
        call(method, path, emptyMap(), body, key, auth, null)

    /** Layar read-mostly: body + ETag, lawan 304 (body = null). */
    suspend fun getCached(path: String, etag: String?): Outcome<Pair<JsonElement, String?>?> {
        // Passing "" instead of null when there is no ETag still makes once wrap a 2xx body as
        // {body, etag}, but sends no If-None-Match header. A 304 comes back as JsonNull, which is
        // not a JsonObject, so pair becomes null.
        val out = call("GET", path, emptyMap(), null, null, true, etag ?: "")
        if (out !is Outcome.Ok) return out.map { null }
        val pair = (out.value as? JsonObject)?.let {
            it.getValue("body") to ((it["etag"] as? JsonPrimitive)?.contentOrNull)
        }
        return Outcome.Ok(pair)
    }

    /**
     * Status galat global dipublikasikan SEKALI per respons final (setelah
     * retry/refresh), supaya MAINTENANCE yang pulih di percobaan kedua tak
     * pernah ikut tercatat — dan token bersih total pada event sesi.
     */
    private suspend fun publish(out: Outcome<*>, auth: Boolean) {
        // Only Rejected outcomes matter here. Each return inside the when leaves _global
        // unchanged, so unlisted codes, and session codes from unauthenticated calls, publish
        // nothing.
        val e = (out as? Outcome.Rejected)?.error ?: return
        _global.value = when (e.code) {
            "MAINTENANCE" -> GlobalEvent.Maintenance(e)
            "SESSION_REPLACED" -> if (!auth) return
                else GlobalEvent.Replaced(e).also { tokens.clear() }
            "APP_UPDATE_REQUIRED" -> GlobalEvent.UpdateRequired(e)
            "SESSION_EXPIRED" -> if (!auth) return
                else GlobalEvent.SessionEnded(e).also { tokens.clear() }
            else -> return
        }
    }

    private suspend fun call(method: String, path: String, query: Map<String, String>,
                             body: JsonElement?, key: String?,
                             auth: Boolean, ifNoneMatch: String?): Outcome<JsonElement> {
        // Only GET and calls that carry an idempotency key are repeated, so a plain POST is never
        // sent twice by the backoff loop.
        val retryable = method == "GET" || key != null
        var attempt = 0
        var didRefresh = false
        while (true) {
            val access = if (auth) validAccess() else null
            val out = withContext(Dispatchers.IO) { once(path, query, access, key, ifNoneMatch, method, body) }
            // Refreshes at most once per call, and only when a token was actually sent. The
            // refresh does not use up a retry attempt, and the next pass takes the new token from
            // validAccess.
            if (access != null && !didRefresh &&
                out is Outcome.Rejected && out.error.code == "SESSION_EXPIRED") {
                // Refresh lalu ulang sekali dengan token baru.
                val r = refresh(access)
                // A failed refresh has already published its own error inside refresh, so call
                // returns without publishing again.
                if (r !is Outcome.Ok) return r.map { JsonNull }
                didRefresh = true
                continue
            }
            // NoAnswer, which includes malformed 2xx bodies, is always worth retrying. Rejections
            // are retried only when they are marked retryable, have a 5xx status and are not
            // MAINTENANCE.
            val shouldRetry = when (out) {
                is Outcome.NoAnswer -> true
                is Outcome.Rejected -> out.error.retryable && out.http >= 500 &&
                    out.error.code != "MAINTENANCE"
                is Outcome.Ok -> false
            }
            // With two delays there are at most three sends. For example, a GET that gets NoAnswer
            // three times waits 1 s, then 2 s, and then publishes and returns the third result.
            if (retryable && attempt < RETRY_DELAYS_MS.size && shouldRetry) {
                sleep(RETRY_DELAYS_MS[attempt]); attempt++; continue
            }
            publish(out, auth)
            return out
        }
    }

    private suspend fun once(path: String, query: Map<String, String>, access: String?,
                             key: String?, ifNoneMatch: String?, method: String,
                             body: JsonElement?): Outcome<JsonElement> {
        val url: HttpUrl = base.newBuilder().apply {
            // Leading slashes are trimmed so the path is added under the base path instead of
            // starting an empty segment.
            addPathSegments(path.trimStart('/'))
            query.forEach { (k, v) -> addQueryParameter(k, v) }
        }.build()
        val req = Request.Builder()
            .url(url)
            .header("X-App-Version", appIdentity.versionCode.toString())
            .header("X-Device-Id", appIdentity.deviceId)
            .header("Accept", "application/json")
        if (access != null) req.header("Authorization", "Bearer $access")
        if (key != null) req.header("Idempotency-Key", key)
        if (!ifNoneMatch.isNullOrEmpty()) req.header("If-None-Match", ifNoneMatch)
        // With no body, GET and DELETE send none, and every other method gets "{}". OkHttp rejects
        // methods such as POST that have no request body.
        req.method(method, body?.let { JSON.encodeToString(JsonElement.serializer(), it).toRequestBody(MEDIA) }
            ?: if (method == "GET" || method == "DELETE") null else "{}".toRequestBody(MEDIA))

        val res = try { http.newCall(req.build()).execute() }
                  catch (e: IOException) { return Outcome.NoAnswer(e) }
        return try {
            res.use { resp ->
                val text = resp.body?.string().orEmpty()
                when {
                    // A 304 counts as success only for conditional requests. Without If-None-Match
                    // it falls into the error branch below.
                    ifNoneMatch != null && resp.code == 304 -> Outcome.Ok(JsonNull)
                    resp.code in 200..299 -> {
                        // A blank 2xx body becomes an empty object, so callers always receive a
                        // JSON value.
                        val body: JsonElement = if (text.isBlank()) JsonObject(emptyMap())
                            else JSON.decodeFromString(JsonElement.serializer(), text)
                        Outcome.Ok(if (ifNoneMatch != null) JsonObject(
                            mapOf("body" to body, "etag" to JsonPrimitive(resp.header("ETag")))
                        ) else body)
                    }
                    else -> {
                        // If the error body does not parse as ErrorEnvelope, it becomes
                        // BAD_RESPONSE, which is retryable only for 5xx. A 502 HTML page, for
                        // example, is retried for GET.
                        val env = runCatching {
                            JSON.decodeFromString(ErrorEnvelope.serializer(), text).error
                        }.getOrElse {
                            ApiError("BAD_RESPONSE", retryable = resp.code >= 500)
                        }
                        Outcome.Rejected(resp.code, env)
                    }
                }
            }
        } catch (e: IOException) {
            Outcome.NoAnswer(e)
        } catch (e: SerializationException) {
            // An undecodable success body is reported as NoAnswer, so call treats it like a
            // network failure and may retry it.
            Outcome.NoAnswer(IOException("respons rusak", e))
        }
    }

    suspend fun validAccess(): String? {
        val s = tokens.load() ?: return null
        // A token with more than a minute left is used as is. One that expires in 30 s is
        // refreshed first.
        if (s.accessExpiresAtMs - now() > 60_000) return s.access
        refresh(s.access)
        // The store is read again after the refresh, so this returns null if the refresh cleared
        // the tokens.
        return tokens.load()?.access
    }

    /**
     * Penyegar token, diserialisasi mutex & hanya jalan bila access yang basi
     * masih yang tersimpan. Galatnya sendiri langsung dipublikasikan di sini,
     * plus token dibersihkan saat 401.
     */
    suspend fun refresh(staleAccess: String): Outcome<Unit> {
        refreshLock.lock()
        try {
            val current = tokens.load() ?: run {
                // With no stored session, SESSION_GONE is published as authenticated, which emits
                // SessionEnded and clears the tokens.
                return SESSION_GONE.also { publish(it, true) }
            }
            // A different stored token means another caller refreshed while this one waited for
            // the lock.
            if (current.access != staleAccess) return Outcome.Ok(Unit)
            var attempt = 0
            while (true) {
                val out = withContext(Dispatchers.IO) {
                    // Sent without an access token, using only the stored refresh token.
                    once("auth/refresh", emptyMap(), null, null, null, "POST",
                        JsonObject(mapOf("refresh_token" to JsonPrimitive(current.refresh))))
                }
                when (out) {
                    is Outcome.Ok -> {
                        val t = runCatching {
                            // A body that is not Tokens becomes NoAnswer.
                            JSON.decodeFromJsonElement(Tokens.serializer(), out.value)
                        }.getOrElse {
                            return Outcome.NoAnswer(IOException("respons refresh rusak", it))
                        }
                        tokens.save(StoredTokens(t.accessToken, t.refreshToken,
                            now() + t.expiresIn * 1000))
                        return Outcome.Ok(Unit)
                    }
                    is Outcome.Rejected -> {
                        // A 401 ends the session in storage. publish then emits any session event
                        // from the error code.
                        if (out.http == 401) tokens.clear()
                        publish(out, true)
                        return out
                    }
                    is Outcome.NoAnswer -> {
                        // Only network failures are retried here, with the same backoff as call.
                        if (attempt >= RETRY_DELAYS_MS.size) return out
                        sleep(RETRY_DELAYS_MS[attempt]); attempt++
                    }
                }
            }
        } finally {
            refreshLock.unlock()
        }
    }

    fun newIdempotencyKey(): String = Companion.newIdempotencyKey()

    companion object {
        val MEDIA = "application/json; charset=utf-8".toMediaType()
        fun newIdempotencyKey(): String = UUID.randomUUID().toString()
        // Shared result for "no session left", used when refresh finds the token store empty.
        val SESSION_GONE =
            Outcome.Rejected(401, ApiError("SESSION_EXPIRED"))
    }
}

/** JSON single-source: abaikan key asing, tanpa null eksplisit, nilai default ikut terkirim. */
val JSON: Json = Json {
    // Unknown response fields are ignored rather than making decoding fail.
    ignoreUnknownKeys = true
    // Null properties are left out when encoding, and missing ones decode as null.
    explicitNulls = false
    // Properties that still hold their default values are still written into request bodies.
    encodeDefaults = true
}

/** Backoff retry: 1s → 2s. */
val RETRY_DELAYS_MS = longArrayOf(1_000, 2_000)
