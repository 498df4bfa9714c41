package id.alvanex.agen.f01

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsProperties
import id.alvanex.agen.MainActivity
import id.alvanex.agen.SinarApp
import id.alvanex.agen.testing.AppTest
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.TestBackend
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.has
import id.alvanex.agen.testing.node
import id.alvanex.agen.testing.typeInto
import id.alvanex.agen.testing.typePin
import id.alvanex.agen.testing.waitForGone
import id.alvanex.agen.testing.waitForText
import id.alvanex.agen.ui.R
import id.alvanex.stub.backend.StubBackend
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Jobs 6-8: log in with agent ID and phone, the PIN (ticket and bound device), the locked and new-device notices. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {

    private fun loginScreen(): MainActivity = launch().also { it.waitForText("LOGIN") }


    private fun Activity.login(code: String, phone: String) {
        typeInto("ID Agen", code)
        typeInto("Nomor HP", phone)
        click("LOGIN")
    }

    @Test
    fun logInWithAgentIdPhoneAndPinOnANewDevice() {
        val a = loginScreen()
        // A malformed agent ID keeps LOGIN off; a lower-case one is accepted (checked upper-cased).
        a.typeInto("ID Agen", "SP12")
        a.typeInto("Nomor HP", "0812 3456 7890")
        assertFalse(a.enabled("LOGIN"))
        a.login("sp12345", "081234567890")
        a.waitForText("Masukkan PIN")
        a.typePin("135790")
        // First login of this device key: the notice names the account from the fetched profile.
        a.waitForText("Masuk di perangkat baru")
        assertTrue(a.has("Akun SP12345 sekarang terhubung ke HP ini", substring = true))
        assertTrue(a.has("LANJUT KE BERANDA"))
        assertTrue(runBlocking { app.store.bound() && app.api.hasSession() && app.store.me()?.agentCode == "SP12345" })
        ComposeDriver.waitUntil(a, what = "device synced") {
            server.deviceSaves.any { it["agent_code"]?.jsonPrimitive?.content == "SP12345" }
        }
    }

    @Test
    fun refusedLoginsShowUnderTheFieldsOrAsBlocksWithCs() {
        val a = loginScreen()
        a.login("SP12345", "081200000000")
        a.waitForText("ID Agen atau No HP tidak cocok. Periksa lagi, atau ketuk Lupa ID Agen.")
        assertFalse(a.has("Masukkan PIN"))

        a.login("SP45678", "087812345678")
        a.waitForText("Akun nonaktif")
        assertTrue(a.has("Akun SP45678 sedang dinonaktifkan", substring = true))
        assertTrue(a.has("CHAT CS WHATSAPP"))
        a.click("Tutup")
        a.waitForGone("Akun nonaktif")
    }

    @Test
    fun wrongPinShowsRemainingTriesAndTheThirdLocks() {
        val a = loginScreen()
        a.login("SP34567", "085712345678")
        a.waitForText("Masukkan PIN")
        a.typePin("111111")
        a.waitForText("PIN salah. Sisa 2 kali percobaan.")
        a.typePin("222222")
        a.waitForText("PIN salah. Sisa 1 kali percobaan.")
        a.typePin("333333")
        a.waitForText("Akun terkunci sementara")
        assertTrue(a.has("PIN salah 3 kali. Demi keamanan saldo, coba lagi pukul", substring = true))
        // Still locked for the right PIN; the notice leads back to the login.
        a.click("Kembali ke Login")
        a.waitForText("LOGIN")
        a.login("SP34567", "085712345678")
        a.waitForText("Masukkan PIN")
        a.typePin("975310")
        a.waitForText("Akun terkunci sementara")
    }

    @Test
    fun boundDeviceProvesItselfWithASignedChallenge() {
        TestBackend.signIn(app, "SP12345", "081234567890", "135790")
        runBlocking { app.api.tokens.clear() }
        val a = launch()
        // No session on a bound device: the start goes to the PIN, without agent ID and phone.
        a.waitForText("Masukkan PIN")
        a.typePin("246802")
        a.waitForText("PIN salah. Sisa 2 kali percobaan.")
        // Asked again for the PIN (R.Reauth): a right PIN signs in and returns to where it was asked.
        a.nav.navigate(R.Reauth)
        a.waitForGone("PIN salah. Sisa 2 kali percobaan.")
        a.typePin("135790")
        ComposeDriver.waitUntil(a, what = "back from Reauth") { a.nav.currentDestination?.route?.contains("Reauth") == false }
        assertTrue(runBlocking { app.api.hasSession() })
    }

    companion object {
        lateinit var server: StubBackend
        @BeforeClass @JvmStatic fun start() { server = TestBackend.start() }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }
}
