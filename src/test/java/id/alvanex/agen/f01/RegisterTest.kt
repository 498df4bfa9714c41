package id.alvanex.agen.f01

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
import id.alvanex.agen.testing.waitForText
import id.alvanex.stub.backend.StubBackend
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

/** Job 11: register with an invite code, a new PIN, registered. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest : AppTest() {

    @Test
    fun registerWithAnInviteCodeAndANewPin() {
        val a = launch()
        a.waitForText("REGISTRASI")
        a.click("REGISTRASI")
        a.typeInto("Nama lengkap", "Dodi Kurniawan")
        a.typeInto("Nama toko", "Dodi Cell")
        a.typeInto("Alamat toko", "Jl. Cempaka 7, Bekasi")
        a.typeInto("Nomor HP", "081355550001")
        // An unknown invite is refused live and keeps KIRIM off; the typed "SP" is dropped from a longer code.
        a.typeInto("Kode undangan", "ZZZZZZ")
        a.waitForText("Kode tidak ditemukan atau sudah kedaluwarsa. Minta kode baru ke upline Anda.")
        // This reads the semantics Disabled flag directly, because click() would throw on a
        // disabled button rather than report it.
        assertTrue(a.node("KIRIM").config.contains(SemanticsProperties.Disabled))
        a.typeInto("Kode undangan", "sp7k2m9q")
        a.waitForText("Upline: TOKO BUDI CELL (0813****001)")
        a.click("KIRIM")
        a.waitForText("Buat 6 digit PIN")
        // A weak PIN sends the registration, is refused, and asks for another PIN.
        a.typePin("111111")
        a.typePin("111111")
        a.waitForText("PIN terlalu mudah ditebak. Pilih kombinasi lain.")
        a.typePin("582036")
        a.typePin("582036")
        a.waitForText("Pendaftaran berhasil")
        assertTrue(a.has("ID Agen Anda SP10001", substring = true))
        assertTrue(a.has("ISI SALDO SEKARANG") && a.has("MASUK KE BERANDA"))
        // A successful registration must leave both a stored session and the device marked bound;
        // runBlocking reads the store's suspend accessors.
        assertTrue(runBlocking { app.api.hasSession() && app.store.bound() })
        assertFalse(a.has("Kode tidak ditemukan", substring = true))
    }

    companion object {
        lateinit var server: StubBackend
        @BeforeClass @JvmStatic fun start() { server = TestBackend.start() }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }
}
