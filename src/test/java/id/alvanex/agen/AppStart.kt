package id.alvanex.agen

import androidx.navigation.NavDestination.Companion.hasRoute
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.nodes
import id.alvanex.agen.testing.texts
import id.alvanex.agen.ui.R
import id.alvanex.stub.backend.StubBackend
import id.alvanex.stub.keystore.AndroidKeyStoreStandIn
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start: the backend stand-in on this machine, then the app as Android starts it
 * (SinarApp, MainActivity) under Robolectric; prints what the screen shows once the splash has
 * decided. Not part of the test run (pom.xml excludes it); run it with
 * `mvn -B -q test -Dtest=AppStart`. `-Dstub.args="maintenance=true"` passes switches to the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        try {
            val activity = ComposeDriver.launch(MainActivity::class.java).get()
            // Until the splash has decided (or stays, under a global dialog), then the first frames.
            val end = System.currentTimeMillis() + 30_000
            while (System.currentTimeMillis() < end && activity.nav.currentDestination?.hasRoute(R.Splash::class) != false) {
                Thread.sleep(20); ComposeDriver.advance(16)
            }
            repeat(30) { Thread.sleep(20); ComposeDriver.advance(16) }
            println("== Backend stand-in: ${stub.baseUrl}")
            println("== On screen:")
            activity.nodes().flatMap { it.texts() }.filter { it.isNotBlank() }.forEach { println("  $it") }
        } finally {
            stub.stop()
        }
    }

    companion object {
        lateinit var stub: StubBackend

        // Before the app starts, so its Api is made with the stand-in's URL.
        @BeforeClass @JvmStatic fun startBackend() {
            val switches = System.getProperty("stub.args").orEmpty().split(' ').filter { '=' in it }
                .associate { it.substringBefore('=') to it.substringAfter('=') }
            AndroidKeyStoreStandIn.install()
            stub = StubBackend(port = 0, settings = switches)
            System.setProperty("agen.api", stub.baseUrl)
            System.setProperty("agen.crash", stub.baseUrl)
        }
    }
}
