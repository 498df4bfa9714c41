/*
 * Drives the deposit screens under Robolectric through SignedInStubTest, whose open signs in and
 * navigates to a route. Its app field is used for direct deposit API calls, and stub is used to
 * read balances and change server behaviour. Each test types into the amount field and clicks
 * labelled buttons, then compares the text on screen with what the API or the stub reports. Each
 * test signs in as a different agent.
 */
package id.alvanex.agen.ui.f05

import android.content.ClipboardManager
import androidx.compose.ui.semantics.SemanticsProperties
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.SignedInStubTest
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
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DepositTest : SignedInStubTest() {

    @Test
    fun requestDepositWithAmountRulesShowsInstructionsThenTheActiveTicket() {
        val a = open(R.Deposit, "SP23456", "081298765432", "246802")
        a.waitForText("Nominal deposit")
        // A disturbed bank cannot be picked; the first working one is chosen.
        assertTrue(a.node("MANDIRI").config.contains(SemanticsProperties.Disabled))
        // Disabled and Selected are read from the node's semantics config, so this checks the
        // state of the bank choices, not only their labels.
        assertTrue(a.node("BCA").config.contains(SemanticsProperties.Selected))
        a.typeInto("Nominal deposit", "20000")
        // 20,000 falls under the 50,000 minimum, and next 6,000,000 goes over the 5,000,000
        // per-ticket limit; each gets its own message before anything is sent.
        a.waitForText("Minimal deposit Rp50.000.")
        a.typeInto("Nominal deposit", "6000000")
        a.waitForText("Maksimal deposit Rp5.000.000 per tiket.")
        // Above what the balance cap leaves (10.000.000 - 300.000).
        a.typeInto("Nominal deposit", "9800000")
        // 9,800,000 also breaks the 5,000,000 per-ticket limit, yet the expected message is the
        // balance-cap one, so that check wins when both apply.
        a.waitForText("Maksimal deposit saat ini Rp9.700.000 agar saldo tidak melebihi Rp10.000.000.")
        a.typeInto("Nominal deposit", "100500")
        // 100,500 passes every limit but is not a whole thousand, so only the multiple rule fires.
        a.waitForText("Nominal kelipatan Rp1.000.")
        a.typeInto("Nominal deposit", "Rp150.000")
        // The prefix and separators are stripped and the digits regrouped, so the single field
        // holds 150.000 and the multiple warning clears.
        assertEquals("150.000", a.fieldTexts().single())
        assertFalse(a.has("Nominal kelipatan Rp1.000."))

        a.click("BUAT TIKET DEPOSIT")
        a.waitForText("Status: Menunggu pembayaran")
        // The one ticket is read back through the deposit API; the cast to Outcome.Ok makes any
        // other outcome fail the test.
        val d = runBlocking { (app.deposit.list(null as String?) as Outcome.Ok).value.items.single() }
        assertEquals(150_000L, d.amount)
        // The screen must show the ticket's payAmount, the amount to pay, rather than only the
        // 150,000 that was typed.
        assertTrue(a.has(d.payAmount.rupiah()))
        assertTrue(a.has("BCA") && a.has(d.bank!!.accountNo))
        a.click("Salin nominal")
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        // The copied text is payAmount.toString(), a plain number without the Rp prefix or the
        // thousand dots shown on screen.
        assertEquals(d.payAmount.toString(), clip.toString())

        // Opening the deposit again shows the active ticket instead of the form.
        a.nav.navigate(R.Deposit)
        a.waitForText("Anda masih punya tiket deposit yang belum selesai.")
        assertFalse(a.has("Nominal deposit"))
        assertTrue(a.has("Tiket ${d.payAmount.rupiah()}"))
    }

    @Test
    fun serverRefusalsLandOnTheFieldReloadOrClose() {
        val a = open(R.Deposit, "SP34567", "085712345678", "975310")
        a.waitForText("Nominal deposit")
        // The app allows up to the remaining cap; the server also keeps room for the unique code.
        val remaining = 2_000_000L - stub.balance("SP34567")
        a.typeInto("Nominal deposit", remaining.toString())
        a.click("BUAT TIKET DEPOSIT")
        // The server keeps 999 for the unique code, so its refusal quotes remaining - 999; for
        // example, room of 500,000 would read Rp499.001.
        a.waitForText("Maksimal deposit saat ini ${(remaining - 999).rupiah()} agar saldo tidak melebihi Rp2.000.000.")
        // Exactly one such message may be on screen, so the server's refusal shows on the field
        // without a second copy.
        assertEquals(1, a.findAll("Maksimal deposit saat ini", substring = true).size)

        // A ticket made elsewhere meanwhile: the answer reloads the options, which show it.
        runBlocking { app.deposit.create(100_000, 1, "other-device-key") }
        a.typeInto("Nominal deposit", "100000")
        a.click("BUAT TIKET DEPOSIT")
        a.waitForText("Anda masih punya tiket deposit yang belum selesai.")
        a.click("Batalkan")
        a.waitForText("Nominal deposit")
        // Batalkan cancels the ticket made outside the screen and returns to the form; the list
        // still holds that one ticket, now cancelled.
        assertTrue(runBlocking { (app.deposit.list(null as String?) as Outcome.Ok).value.items.single().status } == "cancelled")

        // With the stub reporting deposits closed, the refusal replaces the form, so the create
        // button is gone.
        stub.depositClosed = true
        a.typeInto("Nominal deposit", "100000")
        a.click("BUAT TIKET DEPOSIT")
        a.waitForText("Deposit ditutup sementara")
        assertFalse(a.has("BUAT TIKET DEPOSIT"))
    }

    @Test
    fun markedPaidTicketIsPolledToPaidWithTheNewBalanceAndAPendingOneCanBeCancelled() {
        val a = open(R.Deposit, "SP12345", "081234567890", "135790")
        a.waitForText("Nominal deposit")
        a.typeInto("Nominal deposit", "200000")
        a.click("BUAT TIKET DEPOSIT")
        a.waitForText("SAYA SUDAH TRANSFER")
        a.click("SAYA SUDAH TRANSFER")
        a.waitForText("Status: Sedang dicek")
        // Once a ticket is marked as transferred and under check, it can no longer be cancelled.
        assertFalse(a.has("Batalkan"))
        // The stand-in credits a marked ticket after its settle time; the next 15 s poll sees it.
        Thread.sleep(400)
        // The real sleep lets time pass for the stub, while advance moves only the test clock to
        // fire the poll; both are needed.
        ComposeDriver.advance(15_000)
        a.waitForText("Status: Berhasil")
        val balance = stub.balance("SP12345")
        // The credited balance must top 1,700,000 and match the figure the screen shows after the
        // poll.
        assertTrue(balance > 1_700_000)
        a.waitForText("Saldo sekarang ${balance.rupiah()}")

        a.click("History Tambah Saldo")
        a.waitForText("History Tambah Saldo")
        a.waitForText("Berhasil")

        a.nav.navigate(R.Deposit)
        a.waitForText("Nominal deposit")
        a.typeInto("Nominal deposit", "50000")
        a.click("BUAT TIKET DEPOSIT")
        a.waitForText("Status: Menunggu pembayaran")
        a.click("Batalkan")
        // The cancel's own answer shows the new status, well before the next 15 s poll would.
        a.waitForText("Status: Dibatalkan", timeoutMs = 5_000)
        a.waitForText("Buat tiket baru")
        // Cancelling the pending ticket must leave the balance exactly where the paid ticket left
        // it.
        assertEquals(balance, stub.balance("SP12345"))
    }

    @Test
    fun historyPagesOnDemand() {
        seedCancelledTickets()
        val a = open(R.DepositHistory, "SP56789", "089612345678", "102938")
        a.waitForText("Muat lagi")
        // The first page holds 20 tickets, so with 21 a load-more button appears, and it
        // disappears once the last ticket is fetched.
        assertEquals(20, a.findAll("Dibatalkan").size)
        a.click("Muat lagi")
        a.waitForGone("Muat lagi")
        assertEquals(21, a.findAll("Dibatalkan").size)
    }

    /** 21 cancelled tickets for SP56789, one more than a page. */
    private fun seedCancelledTickets() {
        // Signing in first makes the API calls below act as SP56789.
        signIn("SP56789", "089612345678", "102938")
        runBlocking {
            repeat(21) { i ->
                val d = (app.deposit.create(50_000, 1, "seed-$i") as Outcome.Ok).value
                app.deposit.api.send("DELETE", "deposits/${d.id}", null, null, true)
            }
        }
    }
}
