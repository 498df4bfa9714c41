package id.alvanex.agen

import android.content.Intent
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.has
import id.alvanex.agen.testing.waitForText
import kotlinx.coroutines.runBlocking
import id.alvanex.stub.backend.StubBackend
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    // The app's DataStore outlives one test's app in this JVM: each test starts from an empty store.
    @Before fun emptyStore() = runBlocking { (RuntimeEnvironment.getApplication() as SinarApp).store.clear() }

    @After fun reset() {
        stub.maintenance = false
        stub.minVersion = 1
    }

    @Test
    fun updateRequiredShowsItsDialogAndOpensTheUpdate() {
        stub.minVersion = 2
        val activity = ComposeDriver.launch(MainActivity::class.java).get()
        activity.waitForText("PERBARUI SEKARANG")
        activity.click("PERBARUI SEKARANG")
        ComposeDriver.waitUntil(activity, what = "update intent") {
            shadowOf(activity.application).peekNextStartedActivity() != null
        }
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.endsWith(".apk"))
    }

    @Test
    fun maintenanceShowsItsDialog() {
        stub.maintenance = true
        val activity = ComposeDriver.launch(MainActivity::class.java).get()
        activity.waitForText("Hubungi CS")
        assertTrue(activity.has("Sedang Pemeliharaan"))
    }

    @Test
    fun offlineWithoutCachedConfigOffersRetry() {
        stub.stop()
        try {
            val activity = ComposeDriver.launch(MainActivity::class.java).get()
            activity.waitForText("COBA LAGI", timeoutMs = 20_000)
            assertTrue(activity.has("Tidak ada koneksi"))
        } finally {
            stub = StubBackend(port = stub.port)
        }
    }

    @Test
    fun crashesQueuedBeforeTheStartReachTheCollector() {
        val app = RuntimeEnvironment.getApplication() as SinarApp
        app.crash.handled(IllegalStateException("before start"), mapOf("action" to "test"))
        val activity = ComposeDriver.launch(MainActivity::class.java).get()
        ComposeDriver.waitUntil(activity, what = "crash upload") {
            stub.crashEvents.any { it["message"].toString().contains("before start") }
        }
        ComposeDriver.waitUntil(activity, what = "queue emptied") { app.crash.queue.read().isEmpty() }
    }

    companion object {
        lateinit var stub: StubBackend

        @BeforeClass @JvmStatic fun start() {
            stub = StubBackend(port = 0)
            System.setProperty("agen.api", stub.baseUrl)
            System.setProperty("agen.crash", stub.baseUrl)
        }

        @AfterClass @JvmStatic fun stop() {
            stub.stop()
            System.clearProperty("agen.api")
            System.clearProperty("agen.crash")
        }
    }
}
