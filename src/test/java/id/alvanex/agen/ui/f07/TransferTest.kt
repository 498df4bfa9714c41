/*
 * Exercises balance transfers between agents through MainActivity under Robolectric. It covers
 * entry of recipient and amount, local limit checks, the PIN confirm sheet, server refusals, a
 * lost answer and the transfer history. NetworkSession supplies sign-in, deposits, the activity
 * and the call helper for direct API use. Each test gets a fresh stub backend in start and passes
 * it to end afterwards. A test that stops the stub must store a new one in stub, so that stop ends
 * the live backend.
 */
package id.alvanex.agen.ui.f07

import android.content.Intent
import android.os.Bundle
import id.alvanex.agen.MainActivity
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.fieldTexts
import id.alvanex.agen.testing.findAll
import id.alvanex.agen.testing.has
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
import id.alvanex.core.api.TransferReq
import id.alvanex.stub.backend.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Transfer (jobs 32-33) through MainActivity, as SP12345 (downlines SP23456, SP45678 inactive, SP56789). */
@RunWith(RobolectricTestRunner::class)
class TransferTest {
    /**
     * point runs once for the class, before any per-test stub is started.
     */
    companion object { @BeforeClass @JvmStatic fun point() { NetworkSession.point() } }

    private lateinit var stub: StubBackend
    private lateinit var a: MainActivity

    @Before fun start() { stub = NetworkSession.stub() }

    @After fun stop() = NetworkSession.end(stub)

    /**
     * Signs in as SP12345; a second call counts as a sign-in on another device key.
     */
    private fun budi() = NetworkSession.signIn("SP12345", "081234567890", "135790")

    /**
     * Fills both fields and presses KIRIM; the code is typed exactly as given, so trimming and
     * case are left to the screen.
     */
    private fun send(code: String, amount: String) {
        a.typeInto("ID Agen/No HP", code)
        a.typeInto("Jumlah", amount)
        a.click("KIRIM")
    }

    @Test
    fun transferToPickedDownlineWithPinThenHistory() {
        budi()
        a = NetworkSession.home("AGEN")
        a.click("Transfer Saldo")
        a.waitForText("Saldo Anda Rp1.500.000")
        a.waitForText("Tidak ada data.")
        // Above the balance: a local shortfall, and no sending; nor without a recipient.
        a.typeInto("Jumlah", "2000000")
        // 2,000,000 against a balance of 1,500,000 gives the 500,000 shortfall shown.
        a.waitForText("Saldo kurang Rp500.000.")
        assertTrue(a.disabled("KIRIM"))
        a.typeInto("Jumlah", "50000")
        // 50,000 fits the balance, but KIRIM stays disabled while no recipient is filled in.
        assertTrue(a.disabled("KIRIM"))

        a.click("Pilih dari jaringan")
        a.waitForText("SP23456 \u00b7 Downline")
        a.click("SARI PONSEL")
        // Picking a downline from the network list puts its code in the recipient field.
        assertTrue(a.fieldTexts().contains("SP23456"))
        a.click("KIRIM")
        a.waitForText("Konfirmasi transfer")
        // Rp1.450.000 is the sender's balance after the transfer: 1,500,000 - 50,000.
        assertTrue(a.has("SARI PONSEL (SP23456)") && a.has("Rp1.450.000"))
        a.pin("135790")
        a.waitForText("Transfer berhasil")
        assertTrue(a.has("Rp1.450.000"))
        assertEquals(1_450_000L, stub.balance("SP12345"))
        // SP23456 ends at 350,000, so it held 300,000 before the 50,000 arrived.
        assertEquals(350_000L, stub.balance("SP23456"))

        a.click("Bagikan")
        val chooser = shadowOf(a).nextStartedActivity
        // The share intent is wrapped in a chooser, and the text sits on the inner intent.
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("Rp50.000 ke SARI PONSEL (SP23456)"))
        a.click("Riwayat")
        a.waitForText("History Transfer Saldo")
        a.waitForText("-Rp50.000")
    }

    @Test
    fun limitsAreCheckedBeforeConfirm_dailyLimitRecipientCapAndExactLimitPasses() {
        // ANDI CELL (cap Rp2.000.000) close to its cap; Budi above the daily limit in balance.
        NetworkSession.signIn("SP34567", "085712345678", "975310")
        NetworkSession.deposit(1_900_000)
        budi()
        // Budi's 1,500,000 plus this 1,000,000 is 2,500,000, more than the 2,000,000 daily limit.
        NetworkSession.deposit(1_000_000)
        a = NetworkSession.open(R.Transfer())
        a.waitForText("Saldo Anda", substring = true)

        send("SP23456", "2100000")
        // 2,100,000 is within Budi's balance, so the refusal comes from the daily limit, with the
        // whole 2,000,000 still left today.
        a.waitForText("Melebihi batas harian ke downline. Sisa batas hari ini Rp2.000.000.")
        assertFalse(a.has("Konfirmasi transfer"))
        send("SP34567", "60000")
        // Although 60,000 is small, ANDI CELL's balance after the deposit leaves less room than
        // that under its 2,000,000 cap.
        a.waitForText("Saldo ANDI CELL akan melebihi batas uji coba", substring = true)
        assertFalse(a.has("Konfirmasi transfer"))
        // Exactly the daily limit passes to the confirm sheet.
        send("SP23456", "2000000")
        // Sending exactly the 2,000,000 left is accepted, so the limit check includes its bound.
        a.waitForText("Konfirmasi transfer")
    }

    @Test
    fun refusals_recipientOnTheCode_pinOnTheSheet_deviceLockedRefreshes() {
        budi()
        // A second sign-in on another device key: transfers wait 24 hours.
        budi()
        a = NetworkSession.open(R.Transfer())
        a.waitForText("Perangkat baru: transfer bisa dilakukan lagi", substring = true)

        send("SP99999", "20000")
        a.waitForText("Transfer hanya bisa ke downline Anda.")                // Budi has no upline
        send("SP45678", "20000")
        // SP45678 is an inactive downline, and it is refused on the recipient code as well.
        a.waitForText("tidak bisa menerima saldo", substring = true)

        // The lookup takes the code trimmed and upper-cased.
        send(" sp23456 ", "20000")
        a.waitForText("Konfirmasi transfer")
        a.pin("000000")
        a.waitForText("PIN salah. Sisa", substring = true)
        a.pin("135790")
        a.waitForGone("Konfirmasi transfer")
        // The right PIN closes the sheet, but the device wait still applies, so no money moves and
        // the balance stays at 1,500,000.
        assertEquals(1_500_000L, stub.balance("SP12345"))

        // The form keeps its values, so KIRIM alone reopens the sheet.
        a.click("KIRIM")
        a.waitForText("Konfirmasi transfer")
        a.pin("000000"); a.pin("000000"); a.pin("000000")
        a.waitForText("PIN salah 3 kali", substring = true)
        // After the third wrong PIN, the sheet stays open with the lock message.
        assertTrue(a.has("Konfirmasi transfer"))
    }

    @Test
    fun lostAnswerLeadsToOrphanOnReturn() {
        budi()
        a = NetworkSession.open(R.Transfer())
        send("SP23456", "20000")
        a.waitForText("Konfirmasi transfer")
        // The server goes away while the PIN is sent, and the app is closed before any answer.
        stub.stop()
        a.pin("135790")
        a.waitForText("Koneksi terputus", substring = true)
        val saved = Bundle()
        // State is saved into a bundle and the activity is taken through pause, stop and destroy
        // in order before being rebuilt from that bundle.
        NetworkSession.controller.saveInstanceState(saved).pause().stop().destroy()
        // A new stub is started and stored so that stop ends it.
        stub = NetworkSession.stub()
        a = Robolectric.buildActivity(MainActivity::class.java).setup(saved).get()
        // The transfer sent without an answer comes back with an unknown status; acknowledging it
        // returns to an empty form.
        a.waitForText("Status belum diketahui")
        a.click("Sudah dicek, buat baru")
        a.waitForText("Silakan Isi")
    }

    @Test
    fun historyInAndOutWithPaging() {
        budi()
        val sari = call { app.network.recipient("SP23456") }
        // 21 transfers of 10,000 go to SARI PONSEL, each with a new idempotency key so none is
        // merged as a repeat.
        for (i in 1..21) call { app.network.transfer(TransferReq(sari, 10_000, Api.newIdempotencyKey()), "135790") }
        NetworkSession.signIn("SP23456", "081298765432", "246802")
        val budi = call { app.network.recipient("SP12345") }
        // One transfer goes back as SP23456, who stays signed in for the screen below.
        call { app.network.transfer(TransferReq(budi, 10_000, Api.newIdempotencyKey()), "246802") }

        a = NetworkSession.home("AGEN")
        a.click("History Transfer Saldo")
        a.waitForText("-Rp10.000")
        // The first page has 20 rows, the one outgoing and 19 incoming; loading more adds the last
        // 2 incoming.
        assertEquals(19, a.findAll("+Rp10.000").size)
        a.click("Muat lagi")
        a.waitForGone("Muat lagi")
        assertEquals(21, a.findAll("+Rp10.000").size)
        // Keluar shows only outgoing rows, leaving the single -Rp10.000 to TOKO BUDI CELL; Masuk
        // hides it again.
        a.click("Keluar")
        assertEquals(0, a.findAll("+Rp10.000").size)
        assertTrue(a.has("TOKO BUDI CELL") && a.has("-Rp10.000"))
        a.click("Masuk")
        assertFalse(a.has("-Rp10.000"))
    }
}
