/*
 * Tests Api's retry, token-refresh, global-event and error-body rules against a MockWebServer.
 * Each test points the agen.api property at the server's /v1/ path before Api is built, and clears
 * the DataStore tokens so it starts signed out. The server's requestCount and takeRequest count
 * and return requests across the whole test, so later checks add to earlier ones.
 */
package id.alvanex.core.api

import org.robolectric.RuntimeEnvironment
import id.alvanex.agen.SinarApp
import id.alvanex.agen.platform.DataStoreTokens
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private val server = MockWebServer()
    private lateinit var tokens: DataStoreTokens
    private lateinit var api: Api

    @Before fun setUp() {
        server.start()
        // Set before Api is built and cleared in tearDown so it does not reach other tests.
        System.setProperty("agen.api", server.url("/v1/").toString())
        tokens = DataStoreTokens((RuntimeEnvironment.getApplication() as SinarApp))
        api = Api(OkHttpClient(), AppIdentity(deviceId = "dev-1"), tokens)
        // The tokens live in the application's DataStore, which outlasts a test, hence the clear.
        runBlocking { tokens.clear() }
    }

    @After fun tearDown() {
        System.clearProperty("agen.api")
        server.shutdown()
    }

    /**
     * A JSON error body with an empty message and the given retryable flag.
     */
    private fun error(status: Int, code: String, retryable: Boolean = false) = MockResponse().setResponseCode(status)
        .setBody("""{"error":{"code":"$code","message":"","retryable":$retryable}}""")

    private fun ok(body: String = "{}") = MockResponse().setBody(body)

    private fun signIn() = runBlocking {
        api.signIn(Tokens("acc-1", "ref-1", 3600))
    }

    @Test
    fun retriesOnlyGetsAndKeyedWrites() = runBlocking {
        server.enqueue(error(503, "UPSTREAM", retryable = true))
        server.enqueue(error(503, "UPSTREAM", retryable = true))
        server.enqueue(ok("""{"a":1}"""))
        assertTrue(api.get("thing", auth = false) is Outcome.Ok)
        // Two retryable 503s then success: a GET is sent three times.
        assertEquals(3, server.requestCount)

        server.enqueue(error(503, "UPSTREAM", retryable = true))
        val once = api.send("POST", "thing", null, null, false)
        assertEquals(503, (once as Outcome.Rejected).http)
        // A POST without a key is not retried: one more request, 4 in all.
        assertEquals(4, server.requestCount)

        server.enqueue(error(503, "UPSTREAM", retryable = true))
        server.enqueue(ok())
        assertTrue(api.send("POST", "thing", null, "key-1", false) is Outcome.Ok)
        // A keyed POST is retried once to success: requests 5 and 6.
        assertEquals(6, server.requestCount)
        server.takeRequest(); server.takeRequest(); server.takeRequest(); server.takeRequest()
        // The first four requests are taken off, so the fifth is the keyed POST's first attempt,
        // which carries the key header.
        assertEquals("key-1", server.takeRequest().getHeader("Idempotency-Key"))

        // A refusal that is not retryable, or MAINTENANCE, is final at once.
        server.enqueue(error(503, "MAINTENANCE", retryable = true))
        assertTrue(api.get("thing", auth = false) is Outcome.Rejected)
        // MAINTENANCE is final even when marked retryable: just one more request, 7.
        assertEquals(7, server.requestCount)
    }

    @Test
    fun sessionExpiredRefreshesOnceThenEndsSession() = runBlocking {
        signIn()
        server.enqueue(error(401, "SESSION_EXPIRED"))
        server.enqueue(ok("""{"access_token":"acc-2","refresh_token":"ref-2","expires_in":3600}"""))
        server.enqueue(ok("""{"x":1}"""))
        assertTrue(api.get("me") is Outcome.Ok)
        assertEquals("Bearer acc-1", server.takeRequest().getHeader("Authorization"))
        val refresh = server.takeRequest()
        assertEquals("/v1/auth/refresh", refresh.path)
        assertTrue(refresh.body.readUtf8().contains("\"refresh_token\":\"ref-1\""))
        assertEquals("Bearer acc-2", server.takeRequest().getHeader("Authorization"))
        // A refresh that succeeds raises no global event.
        assertNull(api.global.value)

        // Expired again after the one refresh: no second refresh, the session-ended dialog.
        server.enqueue(error(401, "SESSION_EXPIRED"))
        server.enqueue(ok("""{"access_token":"acc-3","refresh_token":"ref-3","expires_in":3600}"""))
        server.enqueue(error(401, "SESSION_EXPIRED"))
        assertTrue(api.get("me") is Outcome.Rejected)
        // Three requests here, the call, one refresh and the retried call, added to the first
        // part's three, make 6.
        assertEquals(6, server.requestCount)
        assertTrue(api.global.value is GlobalEvent.SessionEnded)
    }

    @Test
    fun globalEventsComeFromFinalAnswersOnly() = runBlocking {
        // An answer that clears up on the retry never reaches the dialogs.
        server.enqueue(error(503, "APP_UPDATE_REQUIRED", retryable = true))
        server.enqueue(ok())
        api.get("app/config", auth = false)
        // The retried call succeeded, so the earlier refusal raised no event.
        assertNull(api.global.value)

        server.enqueue(error(426, "APP_UPDATE_REQUIRED"))
        api.get("app/config", auth = false)
        // A final 426 raises the update-required event.
        assertTrue(api.global.value is GlobalEvent.UpdateRequired)

        // SESSION_REPLACED on an authed call wipes the tokens; on an unauthed one it is ignored.
        signIn()
        server.enqueue(error(401, "SESSION_REPLACED"))
        api.get("app/config", auth = false)
        assertNull(api.global.value)
        // On an unauthed call the session survives.
        assertTrue(api.hasSession())
        server.enqueue(error(401, "SESSION_REPLACED"))
        api.get("me")
        assertTrue(api.global.value is GlobalEvent.Replaced)
        // On an authed call the replacement event is raised and the session wiped.
        assertTrue(!api.hasSession())
    }

    @Test
    fun cachedCatalogSendsEtagAndTreats304AsUnchanged() = runBlocking {
        signIn()
        val trx = TrxApi(api, 0)
        server.enqueue(ok("""{"updated_at":"2026-01-01T00:00:00Z","categories":[]}""").setHeader("ETag", "\"v1\""))
        val first = trx.catalog(null) as Outcome.Ok
        // The pair's second value is the response's ETag.
        assertEquals("\"v1\"", first.value!!.second)
        assertNull(server.takeRequest().getHeader("If-None-Match"))

        server.enqueue(MockResponse().setResponseCode(304))
        // With a stored tag the request sends If-None-Match, and a 304 becomes Ok(null), meaning
        // unchanged.
        assertEquals(Outcome.Ok(null), trx.catalog("\"v1\""))
        assertEquals("\"v1\"", server.takeRequest().getHeader("If-None-Match"))

        // Outside the cached call a 304 is no success.
        server.enqueue(MockResponse().setResponseCode(304))
        // A 304 on an ordinary GET is a rejection.
        assertTrue(api.get("me") is Outcome.Rejected)
    }

    @Test
    fun nonJsonErrorBodyIsBadResponseRetriedOnlyFor5xx() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(400).setBody("<html>oops</html>"))
        val bad = api.get("thing", auth = false) as Outcome.Rejected
        assertEquals("BAD_RESPONSE", bad.error.code)
        // A non-JSON 400 becomes BAD_RESPONSE with no retry.
        assertEquals(1, server.requestCount)

        repeat(3) { server.enqueue(MockResponse().setResponseCode(502).setBody("gateway")) }
        val down = api.get("thing", auth = false) as Outcome.Rejected
        assertEquals("BAD_RESPONSE", down.error.code)
        assertTrue(down.error.retryable)
        // Three 502s are all tried, bringing the count from 1 to 4, and the result is still marked
        // retryable.
        assertEquals(4, server.requestCount)
        // The app's own text stands in for a missing message.
        assertTrue(down.error.text.isNotBlank())
    }
}
