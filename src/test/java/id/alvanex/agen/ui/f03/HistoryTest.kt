/*
 * Checks the transaction history, the ledger of mutations and the transaction detail screen
 * against the stub that HistMsgSession runs. Each test signs an agent in, makes purchases directly
 * through the quick-buy call and waits past the stub's settle time. It then opens MainActivity on
 * a route and checks what the screen shows. Stub settings a test changes, settleMs and
 * complaintAfterMin, are restored in finally; after the offline check the stub is restarted on its
 * old port; drain clears the store after each test.
 */
package id.alvanex.agen.ui.f03

import android.content.ClipboardManager
import android.content.Intent
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.toRoute
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.fieldTexts
import id.alvanex.agen.testing.findAll
import id.alvanex.agen.testing.has
import id.alvanex.agen.testing.typeInto
import id.alvanex.agen.testing.waitForText
import id.alvanex.agen.ui.R
import id.alvanex.agen.ui.f03.HistMsgSession.app
import id.alvanex.agen.ui.f03.HistMsgSession.buy
import id.alvanex.agen.ui.f03.HistMsgSession.stub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    /**
     * Counts the nodes carrying the text, which gives the number of rows for one product name.
     */
    private fun rows(a: android.app.Activity, text: String) = a.findAll(text).size

    @Test
    fun historyFiltersPagingRowToDetail_andMutationsPaging() {
        HistMsgSession.signIn("SP23456", "081298765432", "246802")       // an agent of its own: counts hold
        (1..20).forEach { buy("S5.0812345600%02d.246802".format(it)) }
        buy("S10.081234569999.246802")                                    // fails and is refunded
        Thread.sleep(400)                                                  // past the stand-in's settle time

        // The failing S10 was bought last, so it heads the newest-first page: 19 S5 rows plus it
        // fill the first 20.
        val a = HistMsgSession.open(R.History)
        a.waitForText("Muat lagi")
        assertEquals(19, rows(a, "Telkomsel 5.000"))                       // a page is 20, newest first
        a.click("Muat lagi")
        // Muat lagi brings the oldest, 20th S5 row.
        ComposeDriver.waitUntil(a, what = "second page") { rows(a, "Telkomsel 5.000") == 20 }

        a.click("Gagal")
        // Gagal leaves only the failed 10.000 row, while Dibatalkan has none and shows the empty
        // text.
        ComposeDriver.waitUntil(a, what = "failed only") { rows(a, "Telkomsel 5.000") == 0 && rows(a, "Telkomsel 10.000") == 1 }
        a.click("Dibatalkan")
        a.waitForText("Tidak ada transaksi untuk filter ini.")
        a.click("Gagal")
        a.waitForText("Telkomsel 10.000")
        a.click("Telkomsel 10.000")
        a.waitForText("Detail Transaksi")
        // The detail of the failed row carries the refund note.
        a.waitForText("Transaksi gagal dari operator, saldo dikembalikan.")

        val m = HistMsgSession.open(R.Mutations)
        m.waitForText("Muat lagi")
        assertEquals(18, rows(m, "Telkomsel 5.000"))                       // refund, S10, then the S5 lines
        // The first ledger page holds the refund credit, the S10 debit and 18 of the 20 S5 debits,
        // and the next page adds the other two.
        m.click("Muat lagi")
        ComposeDriver.waitUntil(m, what = "second ledger page") { rows(m, "Telkomsel 5.000") == 20 }
        // Masuk keeps only incoming entries: the single refund and no S5 debits.
        m.click("Masuk")
        assertEquals(0, rows(m, "Telkomsel 5.000"))
        assertEquals(1, rows(m, "Refund Telkomsel 10.000"))
    }

    @Test
    fun detailPolledToFinal_thenOfflineHistoryFromCache() {
        HistMsgSession.signIn()
        stub.settleMs = 3_600_000                                         // processing until the detail has shown it
        val a = try {
            // Bought while settleMs is an hour, so the detail opens on a transaction still
            // processing.
            val t = buy("S20.081234560100.135790")
            HistMsgSession.open(R.TrxDetail(t.id)).also { a ->
                a.waitForText("Diproses")
                a.waitForText("Perkiraan selesai", substring = true)
                stub.settleMs = 300
                // Lowering settleMs lets the stub finish it. Each poll advances the test clock by
                // 100 ms, so the detail's refresh runs until Berhasil shows.
                ComposeDriver.waitUntil(a, 30_000, "final status") { ComposeDriver.advance(100); a.has("Berhasil") }
            }
        } finally {
            stub.settleMs = 300
        }
        a.click("Salin SN / token")
        val clip = app.getSystemService(ClipboardManager::class.java)!!
        ComposeDriver.waitUntil(a, what = "copied") { clip.primaryClip?.getItemAt(0)?.text?.startsWith("SN") == true }
        a.click("Beli Lagi")                                               // the same product and number again
        ComposeDriver.waitUntil(a, what = "buy again") { a.nav.currentDestination?.hasRoute(R.Buy::class) == true }
        // The Buy route carries the kind, the number and the product code of the original
        // purchase.
        val again = a.nav.currentBackStackEntry!!.toRoute<R.Buy>()
        assertEquals(listOf("Prepaid", "081234560100", "S20"), listOf(again.kind, again.dest, again.product))

        val h = HistMsgSession.open(R.History)
        h.waitForText("Telkomsel 20.000")                                  // the first page is cached
        val port = stub.port
        // With the stub down, the next history load fails and the screen falls back to the cached
        // first page.
        stub.stop()
        try {
            val off = HistMsgSession.open(R.History)
            off.waitForText("Offline: data per", substring = true, timeoutMs = 30_000)
            assertTrue(off.has("Telkomsel 20.000"))
            off.click("Gagal")                                             // other filters have no cache
            off.waitForText("Riwayat belum bisa dimuat", timeoutMs = 30_000)
        } finally {
            // Restarts with the seed on the same port as before the stop.
            HistMsgSession.restartOn(port)
        }
    }

    @Test
    fun complaintTooEarly_thenWhatsAppOrNumberToCopy() {
        HistMsgSession.signIn()
        val early = buy("S5.081234561999.135790")
        // complain = true opens the detail with the complaint form already shown.
        var a = HistMsgSession.open(R.TrxDetail(early.id, complain = true))
        a.waitForText("Ajukan Komplain")
        a.click("KIRIM KE WHATSAPP CS")
        // With complaintAfterMin at 5, a transaction this new is refused with the still-checking
        // message.
        a.waitForText("Sistem masih mengecek otomatis", substring = true)

        // Zero minutes lets the failed purchase below be complained about at once.
        stub.complaintAfterMin = 0
        try {
            val failed = buy("S5.081200029999.135790")
            Thread.sleep(400)
            a = HistMsgSession.open(R.TrxDetail(failed.id))
            a.waitForText("Gagal")
            a.click("Ajukan Komplain")
            a.typeInto("Alasan komplain", "Saldo belum kembali")
            a.click("KIRIM KE WHATSAPP CS")
            a.waitForText("Komplain sudah diajukan", substring = true)
            val wa = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, wa.action)
            // The complaint opens WhatsApp as a VIEW intent to wa.me with the CS number, and the
            // typed reason is in the text parameter.
            assertTrue(wa.dataString!!.startsWith("https://wa.me/6281200000000?text="))
            assertTrue(wa.data!!.getQueryParameter("text")!!.contains("Saldo belum kembali"))

            // Where WhatsApp cannot open, the number and the text are shown to copy.
            shadowOf(app).checkActivities(true)
            // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no
            // activity resolves the intent. A new purchase gives a transaction with no complaint
            // yet.
            val other = buy("S5.081200039999.135790")
            Thread.sleep(400)
            a = HistMsgSession.open(R.TrxDetail(other.id))
            a.waitForText("Ajukan Komplain")
            a.click("Ajukan Komplain")
            a.click("KIRIM KE WHATSAPP CS")
            a.waitForText("Hubungi CS")
            assertTrue(a.has("WhatsApp tidak bisa dibuka. Kirim pesan ini ke CS 6281200000000:"))
            // The fallback shows the CS number and the message, which names the transaction id.
            assertTrue(a.has("Komplain ${other.id}", substring = true))
        } finally {
            // Puts back the five-minute value for later tests.
            stub.complaintAfterMin = 5
        }
    }

    @Test
    fun shareReceiptWithShopNameAndRememberedSellingPrice() {
        HistMsgSession.signIn()
        val t = buy("S10.081234560200.135790")
        // The sleep lets the S10 settle, so the detail offers Bagikan struk.
        Thread.sleep(400)
        var a = HistMsgSession.open(R.TrxDetail(t.id))
        a.waitForText("Bagikan struk")
        a.click("Bagikan struk")
        a.waitForText("Bagikan Struk")
        a.waitForText("TOKO BUDI CELL", substring = true)
        a.typeInto("Harga jual ke pelanggan (opsional)", "12.000")
        // The typed selling price shows in the receipt as Harga: Rp12.000.
        assertTrue(a.has("Harga: Rp12.000", substring = true))
        a.click("Salin teks")
        val clip = app.getSystemService(ClipboardManager::class.java)!!
        ComposeDriver.waitUntil(a, what = "copied") { clip.primaryClip?.getItemAt(0)?.text?.contains("Nomor: 081234560200") == true }
        a.click("Bagikan")
        val share = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Bagikan wraps a text intent in a chooser, so the receipt text is read from the wrapped
        // intent's EXTRA_TEXT.
        val text = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.endsWith("Harga: Rp12.000\nTerima kasih"))

        // The selling price is remembered for the product.
        val again = buy("S10.081234560201.135790")
        Thread.sleep(400)
        a = HistMsgSession.open(R.TrxDetail(again.id))
        a.waitForText("Bagikan struk")
        a.click("Bagikan struk")
        // A second S10 to another number is prefilled with 12.000, so the price is kept per
        // product, not per number.
        ComposeDriver.waitUntil(a, what = "price prefilled") { "12.000" in a.fieldTexts() }
    }

    @After fun drain() = HistMsgSession.drain()

    companion object {
        // Reading stub starts the shared stub once and points agen.api at it before any test runs.
        @BeforeClass @JvmStatic fun start() { HistMsgSession.stub }
    }
}
