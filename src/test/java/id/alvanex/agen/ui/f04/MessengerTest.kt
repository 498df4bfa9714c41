package id.alvanex.agen.ui.f04

import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.find
import id.alvanex.agen.testing.findAll
import id.alvanex.agen.testing.has
import id.alvanex.agen.testing.node
import id.alvanex.agen.testing.typeInto
import id.alvanex.agen.testing.waitForText
import id.alvanex.agen.ui.R
import id.alvanex.agen.ui.f03.HistMsgSession
import id.alvanex.agen.ui.f03.HistMsgSession.stub
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessengerTest {
    private fun send(a: android.app.Activity, line: String) {
        a.typeInto("Perintah", line)
        a.click("KIRIM")
    }

    /** Waits for a bubble containing [text], moving the clock on for the status polling. */
    private fun waitBubble(a: android.app.Activity, text: String) =
        ComposeDriver.waitUntil(a, 20_000, text) { ComposeDriver.advance(500); a.has(text, substring = true) }

    @Test
    fun introBalanceCommandConfirmStatusAndRestoredTranscript() {
        HistMsgSession.signIn()
        var a = HistMsgSession.open(R.Messenger)
        a.waitForText("Cek saldo: S.PIN", substring = true)              // first-visit intro
        a.waitForText("Saldo 1.500.000 @", substring = true)             // balance line from GET me

        send(a, "S10.081234567890.135790")
        a.waitForText("S10.081234567890.[pin]")                           // the echo hides the PIN
        a.waitForText("S10.081234567890 diproses", substring = true)
        waitBubble(a, "BERHASIL SN: ")

        send(a, "PLN20.123456789012.135790")
        a.waitForText("a.n. SITI AMINAH (R1/900VA), harga Rp20.500. Ketik OK untuk lanjut.", substring = true)
        send(a, "OK")
        a.waitForText("PLN20.123456789012 a.n. SITI AMINAH diproses", substring = true)
        waitBubble(a, "BERHASIL TOKEN: ")

        // The help dialog lists codes per category and operator from the cached catalog.
        a.click("Cara pakai Messenger Transaksi")
        a.waitForText("Cara pakai Messenger")
        assertTrue(a.has("Pulsa · TSEL"))
        assertTrue(a.has("PLN20"))

        // Back on the screen later: the transcript is restored, without the intro.
        a = HistMsgSession.open(R.Messenger)
        a.waitForText("BERHASIL TOKEN: ", substring = true)
        assertFalse(a.has("Cek saldo: S.PIN", substring = true))
    }

    @Test
    fun blankOkWithNothingArmedLanjutExpiredConfirmAndMaskedPin() {
        HistMsgSession.signIn()
        val a = HistMsgSession.open(R.Messenger)
        a.waitForText("Saldo ", substring = true)

        // A blank line cannot be sent.
        a.typeInto("Perintah", "   ")
        assertTrue(a.node("KIRIM").let { n -> generateSequence(n) { it.parent }.any { it.config.contains(SemanticsProperties.Disabled) } })

        // OK with nothing armed is answered here, without the server.
        send(a, "OK")
        a.waitForText("Waktu konfirmasi habis", substring = true)

        // Balance check: the PIN of an S line is masked too.
        send(a, "S.135790")
        a.waitForText("S.[pin]")
        a.waitForText("Saldo Rp", substring = true)

        // The same product and number again today: DUPLICATE, then LANJUT sends it with the next counter.
        send(a, "I10.085712345678.135790")
        a.waitForText("I10.085712345678 diproses", substring = true)
        send(a, "I10.085712345678.135790")
        a.waitForText("sudah dibeli hari ini", substring = true)         // DUPLICATE arms LANJUT
        send(a, "LANJUT")
        ComposeDriver.waitUntil(a, what = "second I10") { a.findAll("I10.085712345678 diproses", substring = true).size == 2 }

        // An expired confirmation is answered here; the line is not sent.
        stub.confirmTtlSeconds = 1
        try {
            send(a, "DANA20.081234567890.135790")
            a.waitForText("a.n. BUDI SANTOSO, harga Rp21.000. Ketik OK untuk lanjut.", substring = true)
            val before = stub.balance("SP12345")
            Thread.sleep(1_200)
            send(a, "OK")
            ComposeDriver.waitUntil(a, what = "expired answer") { a.findAll("Waktu konfirmasi habis", substring = true).size == 2 }
            assertEquals(before, stub.balance("SP12345"))
        } finally {
            stub.confirmTtlSeconds = 120
        }
    }

    @Test
    fun lostAnswerMarkedWithItsBanner() {
        HistMsgSession.signIn()
        val a = HistMsgSession.open(R.Messenger)
        a.waitForText("Saldo ", substring = true)
        val port = stub.port
        stub.stop()
        try {
            send(a, "S5.081234567890.135790")
            a.waitForText("Kirim ulang aman", substring = true, timeoutMs = 30_000)
        } finally {
            HistMsgSession.restartOn(port)
        }
    }

    @After fun drain() = HistMsgSession.drain()

    companion object {
        @BeforeClass @JvmStatic fun start() { HistMsgSession.stub }

    }
}
