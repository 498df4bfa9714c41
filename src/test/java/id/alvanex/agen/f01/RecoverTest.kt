package id.alvanex.agen.f01

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import id.alvanex.agen.MainActivity
import id.alvanex.agen.SinarApp
import id.alvanex.agen.testing.AppTest
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.TestBackend
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.has
import id.alvanex.agen.testing.node
import id.alvanex.agen.testing.nodes
import id.alvanex.agen.testing.typeInto
import id.alvanex.agen.testing.typePin
import id.alvanex.agen.testing.waitForText
import id.alvanex.stub.backend.StubBackend
import java.io.File
import kotlinx.coroutines.runBlocking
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

/** Jobs 9-10: forgot agent ID, reset PIN with the CS code (and an expired code). */
@RunWith(RobolectricTestRunner::class)
class RecoverTest : AppTest() {

    private fun loginScreen(): MainActivity = launch().also { it.waitForText("LOGIN") }


    /** The reset code field, the screen's only field (its placeholder sits apart from it in the tree). */
    private fun Activity.typeCode(text: String) {
        nodes(merged = false).single { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ComposeDriver.idle()
    }

    private fun Activity.login(code: String, phone: String) {
        typeInto("ID Agen", code)
        typeInto("Nomor HP", phone)
        click("LOGIN")
    }

    @Test
    fun forgotAgentIdIsFoundForTheBoundDeviceOnly() {
        // This device's key is bound to SP23456 (an earlier login), but its session and bound flag are gone.
        TestBackend.signIn(app, "SP23456", "081298765432", "246802")
        runBlocking { app.api.tokens.clear(); app.store.setBound(false) }
        val a = loginScreen()
        a.click("LUPA ID AGEN")
        a.typeInto("Nomor HP", "0812")
        assertFalse(a.enabled("CARI"))
        a.typeInto("Nomor HP", "081298765432")
        a.click("CARI")
        a.waitForText("ID Agen Anda SP23456")
        a.click("LOGIN SEKARANG")
        a.waitForText("LOGIN")

        // Another agent's phone: this device cannot prove it, so the ID stays hidden and CS is offered.
        a.click("LUPA ID AGEN")
        a.typeInto("Nomor HP", "081234567890")
        a.click("CARI")
        a.waitForText("Hubungi CS untuk verifikasi")
        assertTrue(a.has("CHAT CS WHATSAPP"))
        assertFalse(a.has("SP12345", substring = true))
    }

    @Test
    fun resetPinWithTheCsCodeThenANewPinTwice() {
        val a = loginScreen()
        a.login("SP67890", "081377770001")
        // A pending reset goes to the reset code instead of the PIN.
        a.waitForText("Masukkan kode reset")
        a.typeCode("LP7Q2")
        assertFalse(a.enabled("LANJUT"))
        a.typeCode("AAAAAA")
        a.click("LANJUT")
        a.waitForText("Kode reset salah. Sisa 2 kali percobaan.")
        assertFalse(a.enabled("LANJUT"))
        a.typeCode("LP7Q2X")
        a.click("LANJUT")
        a.waitForText("Buat 6 digit PIN")
        // A run is refused by the server; two different entries start over.
        a.typePin("123456")
        a.waitForText("Ulangi PIN")
        a.typePin("123456")
        a.waitForText("PIN terlalu mudah ditebak. Pilih kombinasi lain.")
        a.typePin("271828")
        a.typePin("271829")
        a.waitForText("PIN tidak sama. Ulangi dari awal.")
        a.typePin("271828")
        a.typePin("271828")
        a.waitForText("PIN baru tersimpan")
        // A reset guards transfers for 24 hours.
        assertTrue(a.has("transfer saldo dan tukar komisi bisa dipakai lagi", substring = true))
        assertTrue(a.has("LANJUT KE BERANDA"))
        assertTrue(runBlocking { app.api.hasSession() && app.store.bound() })
    }

    @Test
    fun expiredResetCodeAsksForANewOne() {
        val a = loginScreen()
        a.login("SP56789", "089612345678")
        a.waitForText("Masukkan kode reset")
        a.typeCode("RS0000")
        a.click("LANJUT")
        a.waitForText("Kode reset tidak berlaku")
        assertTrue(a.has("CHAT CS WHATSAPP"))
        a.click("Kembali ke Login")
        a.waitForText("LOGIN")
    }

    companion object {
        lateinit var server: StubBackend

        /** The seed, with SP56789's expired reset also pending. */
        @BeforeClass @JvmStatic fun start() {
            val seed = File("stubs/backend/seed.json").readText()
                .replace("\"reset_code\": \"RS0000\", \"reset_valid_min\": -60", "\"reset_code\": \"RS0000\", \"reset_valid_min\": -60, \"pin_reset_pending\": true")
            check("\"RS0000\", \"reset_valid_min\": -60, \"pin_reset_pending\"" in seed)
            val file = File.createTempFile("seed", ".json").apply { writeText(seed); deleteOnExit() }
            server = TestBackend.start(file)
        }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }
}
