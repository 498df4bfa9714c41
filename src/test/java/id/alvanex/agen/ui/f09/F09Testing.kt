package id.alvanex.agen.ui.f09

import androidx.navigation.NavDestination.Companion.hasRoute
import id.alvanex.agen.MainActivity
import id.alvanex.agen.testing.AppTest
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.TestBackend
import id.alvanex.stub.backend.StubBackend
import kotlin.reflect.KClass
import org.junit.AfterClass
import org.junit.BeforeClass

fun MainActivity.at(route: KClass<*>) = nav.currentDestination?.hasRoute(route) == true

/** Opens [route] the way a tile or menu item does. */
fun MainActivity.open(route: Any) {
    nav.navigate(route)
    ComposeDriver.idle()
}

/** The info and settings tests: one backend stand-in for the class. */
abstract class F09Test : AppTest() {
    companion object {
        lateinit var server: StubBackend

        @BeforeClass @JvmStatic fun start() {
            server = TestBackend.start().apply { settleMs = 200 }
        }

        @AfterClass @JvmStatic fun stop() {
            System.clearProperty("agen.api")
            System.clearProperty("agen.crash")
            server.stop()
        }
    }
}
