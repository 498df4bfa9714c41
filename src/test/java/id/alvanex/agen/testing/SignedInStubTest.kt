package id.alvanex.agen.testing

import id.alvanex.agen.MainActivity
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.R
import id.alvanex.core.api.Outcome
import id.alvanex.stub.backend.StubBackend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * Base of tests that drive MainActivity signed in against the backend stand-in. The app reads
 * `agen.api` once when it starts, so the stand-in keeps one port and is started afresh (seed
 * state) before each test.
 */
abstract class SignedInStubTest {
    val app: SinarApp get() = RuntimeEnvironment.getApplication() as SinarApp
    val stub: StubBackend get() = server

    @Before fun freshStub() {
        runCatching { server.stop() }
        server = StubBackend(port).apply { settleMs = 200 }
    }

    /** The app's stores outlive one test in this process (one DataStore per file name): leave them empty. */
    @After fun signOut() {
        TestBackend.settle(null)   // store writes under way finish first
        runBlocking {
            app.api.tokens.clear()
            app.store.clear()
        }
    }

    /** This test's device key; another one makes the stand-in see a new device. */
    val deviceKey: String = TestBackend.newDeviceKey()
    lateinit var controller: ActivityController<MainActivity>

    /**
     * Signs in as the app does: login with the integrity token for the device key, then the PIN;
     * caches the profile. Runs off the main thread while the main looper keeps turning.
     */
    fun signIn(agent: String, phone: String, pin: String, key: String = deviceKey) {
        val done = CoroutineScope(Dispatchers.IO).async {
            TestBackend.login(app, agent, phone, pin, key)
            app.store.saveMe((app.agent.me() as Outcome.Ok).value)
        }
        ComposeDriver.waitUntil(what = "sign-in") { done.isCompleted }
        runBlocking { done.await() }
    }

    /**
     * Signs in as [agent], starts MainActivity (the splash goes on to Home) and opens [route] from
     * there.
     */
    fun open(route: Any, agent: String, phone: String, pin: String): MainActivity {
        signIn(agent, phone, pin)
        runBlocking { app.store.setBound(true) }
        controller = startAt(R.Home::class)
        val a = controller.get()
        a.nav.navigate(route)
        ComposeDriver.idle()
        return a
    }

    companion object {
        private var server = StubBackend(0)
        private val port = server.port

        private var before: Map<String, String?> = emptyMap()

        @BeforeClass @JvmStatic fun pointAppAtStub() {
            before = listOf("agen.api", "agen.crash").associateWith { System.getProperty(it) }
            System.setProperty("agen.api", server.baseUrl)
            System.setProperty("agen.crash", server.baseUrl)
        }

        @AfterClass @JvmStatic fun stopStub() {
            server.stop()
            // Other classes' stand-ins may still be running: their settings come back.
            before.forEach { (k, v) -> if (v == null) System.clearProperty(k) else System.setProperty(k, v) }
        }
    }
}
