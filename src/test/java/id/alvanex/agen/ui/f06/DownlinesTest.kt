package id.alvanex.agen.ui.f06

import android.content.Intent
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.fieldTexts
import id.alvanex.agen.testing.find
import id.alvanex.agen.testing.findAll
import id.alvanex.agen.testing.has
import id.alvanex.agen.testing.node
import id.alvanex.agen.testing.typeInto
import id.alvanex.agen.testing.waitForGone
import id.alvanex.agen.testing.waitForText
import id.alvanex.agen.ui.NetworkSession
import id.alvanex.agen.ui.NetworkSession.app
import id.alvanex.agen.ui.NetworkSession.call
import id.alvanex.agen.ui.NetworkSession.disabled
import id.alvanex.agen.ui.NetworkSession.pin
import id.alvanex.agen.ui.R
import id.alvanex.core.api.Api
import id.alvanex.stub.backend.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Downlines (jobs 28-31) through MainActivity, signed in as SP12345 (downlines SP23456, SP45678, SP56789). */
@RunWith(RobolectricTestRunner::class)
class DownlinesTest {
    companion object { @BeforeClass @JvmStatic fun point() { NetworkSession.point() } }

    private lateinit var stub: StubBackend

    @Before fun start() {
        stub = NetworkSession.stub()
        NetworkSession.signIn("SP12345", "081234567890", "135790")
    }

    @After fun stop() = NetworkSession.end(stub)

    private lateinit var a: id.alvanex.agen.MainActivity
    private fun disabled(text: String) = a.disabled(text)

    @Test
    fun listFiltersByPeriodAndSearchAndOpensDownlinesAndInvitations() {
        a = NetworkSession.home("AGEN")
        a.click("List Downline")
        a.waitForText("SARI PONSEL")
        assertTrue(a.has("RINA SHOP") && a.has("EKO PULSA"))
        // Pending invitations come with the page: the valid one and the expired one.
        assertTrue(a.has("Dodi Kurniawan") && a.has("Kedaluwarsa"))
        assertFalse(a.has("Muat lagi"))

        a.click("7 hari")
        a.waitForText("SARI PONSEL")
        // The 7-day page may still be loading (a search sent meanwhile is not started): let it answer.
        repeat(50) { Thread.sleep(20); ComposeDriver.idle() }
        // A search with no match empties the list; a name finds the one downline.
        a.typeInto("Cari downline", "zzz")
        a.click("Cari")
        a.waitForGone("SARI PONSEL")
        a.typeInto("Cari downline", "sari")
        a.click("Cari")
        a.waitForText("SARI PONSEL")
        assertFalse(a.has("RINA SHOP"))

        a.click("SARI PONSEL")
        a.waitForText("SP23456 \u00b7 Sari Dewi", substring = true)
        a.nav.popBackStack(); ComposeDriver.idle()
        a.click("Dodi Kurniawan")
        a.waitForText("UNDANG ULANG")
    }

    @Test
    fun markupChangeWithPinThenLockedUntilNextChange() {
        a = NetworkSession.home("AGEN")
        a.click("List Downline")
        a.waitForText("SARI PONSEL")
        a.click("SARI PONSEL")
        a.waitForText("Mark-up per kategori")
        assertTrue(a.has("Rp500") && a.has("Rp1.000"))
        a.click("Ubah")
        a.waitForText("Ubah mark-up SARI PONSEL")
        // Digits only, at most six; above the category's maximum a warning says it will be cut.
        a.typeInto("Pulsa (maks Rp1.000)", "1a2345678")
        assertEquals("123456", a.fieldTexts()[0])
        a.waitForText("Di atas batas, akan dipotong ke Rp1.000.")
        a.typeInto("Pulsa (maks Rp1.000)", "700")
        a.click("Simpan Perubahan")
        a.waitForText("Konfirmasi perubahan mark-up")
        // Only the changed category is listed, the rest in one line.
        assertTrue(a.has("Rp500 \u2192 Rp700") && a.has("tidak berubah"))
        a.pin("135790")
        a.waitForGone("Konfirmasi perubahan mark-up")
        a.waitForText("Rp700")
        assertEquals(700L, call { app.network.downline("SP23456") }.markups.first { it.category == "PULSA" }.markup)
        // Just changed: "Ubah" waits for the next allowed change.
        a.waitForText("Bisa diubah lagi", substring = true)
        assertTrue(disabled("Ubah"))

        a.click("TRANSFER")
        a.waitForText("Transfer Saldo")
        assertTrue(a.fieldTexts().contains("SP23456"))
    }

    @Test
    fun markupRefusals_tooSoonClosesAndReloads_pinInvalidThenLocked() {
        a = NetworkSession.open(R.Downline("SP23456"))
        a.waitForText("Mark-up per kategori")
        a.click("Ubah")
        a.typeInto("SMS (maks Rp2.000)", "1500", substring = true)
        a.click("Simpan Perubahan")
        a.waitForText("Konfirmasi perubahan mark-up")
        // Changed elsewhere meanwhile: the refusal closes the sheet and reloads the detail.
        call { app.network.setMarkup("SP23456", mapOf("PLN" to 900L), "135790", Api.newIdempotencyKey()) }
        a.pin("135790")
        a.waitForGone("Konfirmasi perubahan mark-up")
        a.waitForText("Bisa diubah lagi", substring = true)
        assertTrue(a.has("Rp900"))

        a.nav.navigate(R.Downline("SP56789")); ComposeDriver.idle()
        a.waitForText("EKO PULSA")
        a.click("Ubah")
        a.typeInto("Pulsa (maks Rp1.000)", "300")
        a.click("Simpan Perubahan")
        a.pin("000000")
        a.waitForText("PIN salah. Sisa", substring = true)
        // The sheet stays open with the PIN error; the third wrong PIN locks it.
        a.pin("000000")
        a.pin("000000")
        a.waitForText("PIN salah 3 kali", substring = true)
        assertTrue(a.has("Konfirmasi perubahan mark-up"))
    }

    @Test
    fun inviteNeedsNameOfThreeAndRefusesRegisteredPhoneThenShowsClampedMarkups() {
        a = NetworkSession.home("AGEN")
        a.click("Daftarkan Agen")
        a.waitForText("Nama agen")
        a.typeInto("Nama agen", "Jo")
        a.typeInto("Alamat toko", "Jl. Uji 1")
        a.typeInto("Nomor HP", "081234567890")
        a.typeInto("Mark-up", "1200")
        assertTrue(disabled("KIRIM"))
        a.typeInto("Nama agen", "Joko")
        a.click("KIRIM")
        // A registered number is shown on the phone field.
        a.waitForText("Nomor ini sudah terdaftar sebagai agen Kilat Prima. Satu nomor hanya untuk satu akun.")
        a.typeInto("Nomor HP", "081377770042")
        assertFalse(a.has("sudah terdaftar", substring = true))
        a.click("KIRIM")
        a.waitForText("Mark-up yang berlaku")
        assertTrue(a.has("Joko") && a.has("Belum aktif"))
        // One mark-up for every category, cut to each category's maximum.
        assertEquals(1, a.findAll("Rp1.000 (batas maks)").size)
        assertEquals(3, a.findAll("Rp1.200").size)
    }

    @Test
    fun pendingInvitationSharesItsTextAndReinvitesPrefilled() {
        a = NetworkSession.home("AGEN")
        a.click("List Downline")
        a.waitForText("Dodi Kurniawan")
        a.click("Dodi Kurniawan")
        a.waitForText("UNDANG ULANG")
        assertTrue(a.has("Belum aktif"))
        a.click("BAGIKAN")
        val chooser = shadowOf(a).nextStartedActivity
        val shared = (chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java))!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("SP-7K2M9Q"))

        a.click("UNDANG ULANG")
        a.waitForText("KIRIM")
        assertTrue(a.fieldTexts().containsAll(listOf("Dodi Kurniawan", "081355550001")))
    }
}
