/*
 * Drives app launches against a stub backend and waits for the text each start path shows. Each
 * test sets the stub's switches (maintenance, minimum version, session) to pick that path. One
 * backend serves the whole class, and reset restores its switches after every test. The offline
 * test replaces the backend on the same port.
 */
package id.alvanex.agen

import android.content.Intent
import id.alvanex.agen.testing.AppTest
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.TestBackend
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.has
import id.alvanex.agen.testing.waitForGone
import id.alvanex.agen.testing.waitForText
import id.alvanex.core.clock
import id.alvanex.stub.backend.StubBackend
import java.time.Instant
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
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    /**
     * Runs after every test so a switch turned on by one test never changes the next test's start.
     */
    @After fun reset() {
        stub.maintenance = false
        stub.minVersion = 1
        stub.session = "ok"
    }

    @Test
    fun withoutSessionTheSplashGoesToLogin() {
        launch().waitForText("ID Agen")
    }

    @Test
    fun maintenanceShowsItsDialogUntilTheServerEndsIt() {
        stub.maintenance = true
        val activity = launch()
        activity.waitForText("Hubungi CS")
        assertTrue(activity.has("Sedang Pemeliharaan"))
        val until = clock(Instant.parse(stub.maintenanceUntil))             // switched on without an end: one is set
        assertTrue(activity.has("Kami sedang meningkatkan layanan. Perkiraan selesai pukul $until. Saldo Anda aman."))
        stub.maintenance = false
        // The watcher asks again after a minute (real time: its delay is not the looper's).
        ComposeDriver.advance(61_000)
        // The long timeout covers the watcher's one-minute real-time delay, which advancing the
        // looper does not shorten.
        activity.waitForGone("Hubungi CS", timeoutMs = 80_000)
        activity.waitForText("ID Agen")
    }

    @Test
    fun updateRequiredShowsItsDialogAndOpensTheUpdate() {
        stub.minVersion = 2
        val activity = launch()
        activity.waitForText("PERBARUI SEKARANG")
        activity.click("PERBARUI SEKARANG")
        // Waits for the tap to start an activity, then expects a VIEW intent whose data ends in
        // .apk.
        ComposeDriver.waitUntil(activity, what = "update intent") {
            shadowOf(activity.application).peekNextStartedActivity() != null
        }
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.endsWith(".apk"))
    }

    @Test
    fun offlineTheSplashOffersRetryOrGoesOnWithTheCachedConfig() {
        val port = stub.port
        stub.stop()
        try {
            launch().waitForText("COBA LAGI", timeoutMs = 20_000)
            TestBackend.settle(launched)
            // Uses the same port as before, so the base URL the app already holds reaches the new
            // stub.
            stub = StubBackend(port = port)
            launch().waitForText("ID Agen")
            TestBackend.settle(launched)
            stub.stop()
            // With the stub stopped again, reaching the login shows the splash went on with the
            // config cached by the previous launch.
            launch().waitForText("ID Agen", timeoutMs = 20_000)
        } finally {
            // Restarted in finally so later tests and stop() find a running stub even if an
            // assertion above failed.
            stub = StubBackend(port = port)
        }
    }

    @Test
    fun anEndedSessionAsksForThePin() {
        TestBackend.signIn(app, "SP12345", "081234567890", "135790")
        // With the stub treating the session as expired, the start asks for the PIN rather than
        // showing the login form.
        stub.session = "expired"
        launch().waitForText("MASUKKAN PIN")
    }

    @Test
    fun crashesQueuedBeforeTheStartReachTheCollector() {
        app.crash.handled(IllegalStateException("before start"), mapOf("action" to "test"))
        val activity = launch()
        // The event queued before launch must reach the stub and then be dropped from the local
        // queue.
        ComposeDriver.waitUntil(activity, what = "crash upload") {
            stub.crashEvents.any { it["message"].toString().contains("before start") }
        }
        ComposeDriver.waitUntil(activity, what = "queue emptied") { app.crash.queue.read().isEmpty() }
    }

    companion object {
        /**
         * Declared as lateinit var because the offline test replaces the instance.
         */
        lateinit var stub: StubBackend

        @BeforeClass @JvmStatic fun start() {
            stub = TestBackend.start()
        }

        @AfterClass @JvmStatic fun stop() = stub.stop()
    }
}
