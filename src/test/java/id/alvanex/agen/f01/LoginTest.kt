package id.alvanex.agen.f01

import id.alvanex.agen.MainActivity
import id.alvanex.agen.SinarApp
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.TestBackend
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.typeInto
import id.alvanex.agen.testing.typePin
import id.alvanex.agen.testing.waitForText
import id.alvanex.stub.backend.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app = RuntimeEnvironment.getApplication() as SinarApp

    @Before fun fresh() = TestBackend.freshInstall(app)

    @Test
    fun logInWithAgentIdPhoneAndPin() {
        val a = ComposeDriver.launch(MainActivity::class.java).get()
        a.waitForText("LOGIN")
        a.typeInto("ID Agen", "sp12345")
        a.typeInto("Nomor HP", "081234567890")
        a.click("LOGIN")
        a.waitForText("Masukkan PIN")
        a.typePin("135790")
        a.waitForText("Masuk di perangkat baru")
        assertTrue(runBlocking { app.store.bound() && app.api.hasSession() })
    }

    companion object {
        lateinit var server: StubBackend
        @BeforeClass @JvmStatic fun start() { server = TestBackend.start() }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }
}
