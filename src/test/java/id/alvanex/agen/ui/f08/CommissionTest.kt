/*
 * Drives the commission and exchange screens of MainActivity under Robolectric for seeded agents,
 * checking both the texts shown and the stub backend's own balance and commission figures. Each
 * test opens a route for one agent, then clicks, types and enters PIN digits and waits for texts
 * to appear or vanish. Between UI steps the backend is changed directly through app.agent,
 * app.deposit and stub, so the screen meets spent commission, a near-cap balance or a missing
 * answer mid-flow.
 */
package id.alvanex.agen.ui.f08

import android.os.Bundle
import androidx.compose.ui.semantics.SemanticsProperties
import id.alvanex.agen.MainActivity
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.SignedInStubTest
import id.alvanex.agen.testing.TestBackend
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.fieldTexts
import id.alvanex.agen.testing.findAll
import id.alvanex.agen.testing.has
import id.alvanex.agen.testing.node
import id.alvanex.agen.testing.typeInto
import id.alvanex.agen.testing.waitForGone
import id.alvanex.agen.testing.waitForText
import id.alvanex.agen.ui.R
import id.alvanex.core.api.Outcome
import id.alvanex.core.rupiah
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommissionTest : SignedInStubTest() {

    /**
     * Clicks the node whose text is each digit in turn, so the keypad must show every digit as its
     * own clickable text; a repeated digit clicks the same key again.
     */
    private fun MainActivity.pin(pin: String) = pin.forEach { click(it.toString()) }

    /**
     * True only when the node found by that text carries the Disabled semantics property.
     */
    private fun disabled(a: MainActivity, text: String) = a.node(text).config.contains(SemanticsProperties.Disabled)

    @Test
    fun commissionBalanceAndHistoryPageByPage() {
        // 20 small exchanges put the two seeded commission lines on a second page.
        signIn("SP12345", "081234567890", "135790")
        // Each exchange takes Rp1 under its own key, seed-0 to seed-19; check fails the test at
        // once if any is not Ok.
        runBlocking { repeat(20) { i -> check(app.agent.exchange(1, "135790", "seed-$i") is Outcome.Ok) } }
        val a = open(R.Commission, "SP12345", "081234567890", "135790")
        // The 25.000 this agent's exchange form prefills in pinAndCapRefusals, less twenty
        // exchanges of 1, gives 24.980.
        a.waitForText("Rp24.980")
        assertEquals(20, a.findAll("Tukar ke saldo").size)
        assertEquals(20, a.findAll("-Rp1").size)
        assertTrue(a.has("Tukar") && !a.has("Komisi transaksi"))
        // The next page brings the older seeded lines; the button then vanishing shows there is no
        // third page.
        a.click("Muat lagi")
        a.waitForText("+Rp15.000")
        a.waitForGone("Muat lagi")
        assertEquals(2, a.findAll("Komisi transaksi").size)
        assertTrue(a.has("+Rp10.000") && a.has("Transaksi") && a.has("SARI PONSEL"))
    }

    @Test
    fun exchangePartOfTheCommissionWithPin() {
        // This agent has Rp12.500 available, which the form prefills with a thousands dot.
        val a = open(R.Commission, "SP34567", "085712345678", "975310")
        a.waitForText("Rp12.500")
        a.click("TUKAR KE SALDO")
        a.waitForText("Nominal tukar")
        ComposeDriver.waitUntil(a, what = "prefill") { a.fieldTexts() == listOf("12.500") }
        // 13000 is over 12.500, so the field shows the limit and the submit button turns disabled.
        a.typeInto("Nominal tukar", "13000")
        a.waitForText("Melebihi komisi tersedia (Rp12.500).")
        assertTrue(disabled(a, "TUKAR KE SALDO"))
        a.typeInto("Nominal tukar", "5000")
        assertEquals(listOf("5.000"), a.fieldTexts())
        a.click("TUKAR KE SALDO")
        a.waitForText("Konfirmasi Tukar Komisi")
        a.pin("975310")
        a.waitForText("Komisi sudah masuk ke saldo")
        // 12.500 less 5.000 leaves Rp7.500 commission, and the stub's own balance agrees with the
        // Rp55.000 shown.
        assertTrue(a.has("Rp55.000") && a.has("Rp7.500"))
        assertEquals(55_000L, stub.balance("SP34567"))
        a.click("SELESAI")
        a.waitForText("Komisi tersedia")
        a.waitForText("-Rp5.000")
        assertTrue(a.has("Rp7.500"))
    }

    @Test
    fun pinAndCapRefusals() {
        val a = open(R.Exchange, "SP12345", "081234567890", "135790")
        ComposeDriver.waitUntil(a, what = "prefill") { a.fieldTexts() == listOf("25.000") }
        a.click("TUKAR KE SALDO")
        a.pin("111111")
        a.waitForText("PIN salah.", substring = true)
        assertTrue(a.has("Konfirmasi Tukar Komisi"))

        // Commission spent elsewhere meanwhile: the sheet closes and the field says so.
        runBlocking { app.agent.exchange(20_000, "135790", "elsewhere") }
        // With 25.000 less 20.000 = 5.000 left, the correct PIN now gets a refusal that closes the
        // sheet and marks the field.
        a.pin("135790")
        a.waitForGone("Konfirmasi Tukar Komisi")
        assertTrue(a.has("Melebihi komisi tersedia", substring = true))

        // Balance just under the cap (two paid deposits), so even the 5.000 left would pass it.
        runBlocking {
            for (step in 0..1) {
                // Subtracting 999 before flooring to whole thousands keeps each deposit under the
                // room left; from a balance of 100.000, step 0 deposits 5.000.000 and step 1
                // deposits 4.899.000, ending 1.000 under the cap.
                val room = (10_000_000 - stub.balance("SP12345") - 999) / 1000 * 1000
                val d = (app.deposit.create(minOf(room, 5_000_000), 1, "dep-$step") as Outcome.Ok).value
                // The deposit is paid and read back after a pause, before the next step sizes its
                // own deposit from stub.balance.
                app.deposit.paid(d.id)
                Thread.sleep(300)
                app.deposit.get(d.id)
            }
        }
        a.typeInto("Nominal tukar", "5000")
        a.click("TUKAR KE SALDO")
        a.pin("135790")
        // The message names exactly the room left under the cap, formatted by rupiah().
        val room = 10_000_000 - stub.balance("SP12345")
        a.waitForText("Maksimal tukar saat ini ${room.rupiah()} agar saldo tidak melebihi Rp10.000.000.")
        assertFalse(a.has("Konfirmasi Tukar Komisi"))
        assertTrue(disabled(a, "TUKAR KE SALDO"))

        // The server's word stays until the amount changes.
        a.typeInto("Nominal tukar", "1000")
        a.click("TUKAR KE SALDO")
        a.pin("111111")
        a.waitForText("PIN salah.", substring = true)
        a.pin("111111")
        // Waits for the 1 key to be enabled again, so the third PIN is not typed while the second
        // is still being answered.
        ComposeDriver.waitUntil(a, what = "second answer") { !disabled(a, "1") }
        a.pin("111111")
        a.waitForText("PIN salah 3 kali", substring = true)
        // None of the refused attempts took commission: the 5.000 left after the outside exchange
        // remains.
        assertEquals(5_000L, stub.commission("SP12345"))
    }

    @Test
    fun newDeviceIsHeldBackFromExchanging() {
        // Signed in before on another device.
        signIn("SP34567", "085712345678", "975310", key = TestBackend.newDeviceKey())
        val a = open(R.Exchange, "SP34567", "085712345678", "975310")
        a.waitForText("Tukar komisi bisa dipakai lagi", substring = true)
        assertTrue(disabled(a, "TUKAR KE SALDO"))
    }

    @Test
    fun lostAnswerIsResentThenComesBackAsOrphanAfterTheAppCloses() {
        val a = open(R.Exchange, "SP12345", "081234567890", "135790")
        ComposeDriver.waitUntil(a, what = "prefill") { a.fieldTexts() == listOf("25.000") }
        a.click("TUKAR KE SALDO")
        // Stopping the stub after the sheet opens leaves the PIN's request without an answer.
        stub.stop()
        a.pin("135790")
        a.waitForText("Jawaban server belum diterima", substring = true)

        // The app is closed before an answer; opened again, it warns instead of sending anew.
        val saved = Bundle()
        controller.saveInstanceState(saved).pause().stop().destroy()
        // The rebuilt activity gets the saved Bundle, restores the pending 25.000 exchange from it
        // and warns about its unknown status rather than sending it again.
        val b = Robolectric.buildActivity(MainActivity::class.java).setup(saved).get()
        b.waitForText("Status belum diketahui")
        assertTrue(b.has("tukar komisi Rp25.000", substring = true))
        b.click("Sudah dicek, buat baru")
        b.waitForText("Nominal tukar")
    }
}
