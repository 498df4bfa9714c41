/*
 * Checks that app startup installs the crash handler, the device id and the notification channel,
 * with no session yet. It also checks that a crash flush uploads a gzip batch and clears the queue
 * only on a 202 reply. The mock server's URL goes into the agen.crash property before the tests
 * run. Flushes are observed through takeRequest and through the queue's contents.
 */
package id.alvanex.agen

import android.app.NotificationManager
import org.robolectric.RuntimeEnvironment
import id.alvanex.agen.platform.CrashReporterExceptionHandler
import id.alvanex.agen.platform.deviceId
import id.alvanex.core.crash.ClientErrorBatch
import id.alvanex.core.crash.CrashQueue
import id.alvanex.core.api.JSON
import java.util.zip.GZIPInputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SinarAppTest {
    private val app: SinarApp = RuntimeEnvironment.getApplication() as SinarApp

    @Test
    fun startSetsUpCrashHandlerDeviceIdApiAndPushChannel() = runBlocking {
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler is CrashReporterExceptionHandler)
        assertEquals(app.crashSender.deviceId, deviceId(app))
        val channel = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("kabar")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        assertTrue(!app.api.hasSession())

        // An uncaught error is queued as a crash with the thread it happened on.
        runCatching { handler!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom")) }
        // The last decoded entry is the one just queued; entries that fail to decode are dropped
        // by mapNotNull.
        val event = app.crash.queue.read().mapNotNull { CrashQueue.decode(it) }.last()
        assertEquals("crash", event.kind)
        assertEquals("java.lang.IllegalStateException", event.code)
        assertEquals("boom", event.message)
        assertEquals(Thread.currentThread().name, event.context["thread"])
    }

    @Test
    fun flushSendsGzipBatchAndDropsQueueOnlyOn202() {
        val queue = app.crash.queue
        app.crash.handled(RuntimeException("first"), mapOf("action" to "test"))
        // A 500 reply must leave the event in the queue.
        server.enqueue(MockResponse().setResponseCode(500))
        app.flushCrashes()
        val refused = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("gzip", refused.getHeader("Content-Encoding"))
        assertEquals("/v1/client-errors", refused.path)
        // With an always-true check this only waits waitFor's first 200 ms, giving the flush time
        // to handle the 500 before the queue is read.
        waitFor { true }
        assertEquals(1, queue.read().size)

        server.enqueue(MockResponse().setResponseCode(202))
        app.flushCrashes()
        val sent = server.takeRequest(5, TimeUnit.SECONDS)!!
        // The body is gunzipped before decoding, so a body that is not gzip would fail here.
        val batch = JSON.decodeFromString(ClientErrorBatch.serializer(),
            GZIPInputStream(sent.body.inputStream()).readBytes().decodeToString())
        assertEquals(app.crashSender.deviceId, batch.deviceId)
        assertEquals(listOf("handled"), batch.events.map { it.kind })
        assertEquals("first", batch.events[0].message)
        waitFor { queue.read().isEmpty() }
    }

    /**
     * Sleeps 200 ms first, then polls every 50 ms until ok holds; once 5 s have passed since the
     * call, check throws IllegalStateException with "timed out".
     */
    private fun waitFor(ok: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        Thread.sleep(200)
        while (!ok()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

    companion object {
        private val server = MockWebServer()

        @BeforeClass @JvmStatic fun start() {
            server.start()
            // Uploads go under /v1/, so the first request is expected at /v1/client-errors.
            System.setProperty("agen.crash", server.url("/v1/").toString())
        }

        @AfterClass @JvmStatic fun stop() {
            // Cleared so later test classes do not send crashes to this stopped server.
            System.clearProperty("agen.crash")
            server.shutdown()
        }
    }
}
