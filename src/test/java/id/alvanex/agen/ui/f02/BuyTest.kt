/*
 * Drives the buy screens end to end under Robolectric. Each test signs an agent in through the
 * app's own agent API and launches MainActivity. It reaches R.Buy by a home tile or by direct
 * navigation, fills the form, enters the PIN on the confirm sheet, then checks the screens and the
 * stub's balances. All app traffic goes through Relay, which start sets as the agen.api base URL,
 * so a test can let requests reach the StubBackend while dropping their answers. The stub, the
 * relay and the app's store are shared by the whole class: signIn clears the store first, drain
 * clears it after each test, and prices or flags changed on the stub are put back in finally
 * blocks.
 */
package id.alvanex.agen.ui.f02

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import id.alvanex.agen.MainActivity
import id.alvanex.agen.SinarApp
import id.alvanex.agen.platform.deviceName
import id.alvanex.agen.platform.requestHash
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.fieldTexts
import id.alvanex.agen.testing.nodes
import id.alvanex.agen.testing.texts
import id.alvanex.agen.testing.has
import id.alvanex.agen.testing.node
import id.alvanex.agen.testing.typeInto
import id.alvanex.agen.testing.waitForText
import androidx.navigation.NavDestination.Companion.hasRoute
import id.alvanex.agen.ui.R
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Outcome
import id.alvanex.core.rupiah
import id.alvanex.stub.backend.StubBackend
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The buy jobs through MainActivity against the backend stand-in (behind [Relay], which can drop
 * answers). Each test signs in as the app does (login with the integrity token, then the PIN) and
 * opens R.Buy in the app's nav host.
 */
@RunWith(RobolectricTestRunner::class)
class BuyTest {
    /**
     * A getter rather than a stored value, so each access reads the application Robolectric has
     * set up for the test running now.
     */
    private val app: SinarApp get() = RuntimeEnvironment.getApplication() as SinarApp

    @Test
    fun prepaidCreditFromATypedNumber() {
        signIn(A)
        // Reached through the home tile instead of nav.navigate, so the tile's route to this form
        // is exercised too.
        val a = openBuy(R.Buy("Prepaid"), "Isi Ulang Pulsa", tile = "Isi Ulang Pulsa")
        // A seven-digit number is too short for the form, so the nominal grid stays hidden, as the
        // next assertion checks.
        a.typeInto("Nomor HP", "0812111")
        assertFalse("a short number shows no nominal", a.has("10.000"))
        a.typeInto("Nomor HP", "0712111122")
        a.waitForText("Nomor HP tidak valid. Periksa lagi ya.")
        // Spaces and dashes are dropped as the number is typed while the +62 prefix is kept, so
        // the field reads +6281211112222.
        a.typeInto("Nomor HP", "+62 812-1111-2222")
        assertEquals("+6281211112222", a.fieldTexts().first())
        pick(a, "10.000")
        a.waitForText("Telkomsel 10.000 · Total bayar")
        a.click("Beli")
        a.waitForText("Konfirmasi Pembelian")
        a.waitForText("Saldo setelah")
        // Read after the confirm sheet is up and before the PIN, so the difference measures this
        // purchase alone.
        val before = stub.balance(A.code)
        pin(a, A.pin)
        a.waitForText("Transaksi berhasil", timeoutMs = 20_000)
        a.waitForText("SN", substring = false)
        // The 10.000 nominal takes 11_200 from the balance, and that new balance is also shown on
        // the success screen.
        assertEquals(before - 11_200, stub.balance(A.code))
        a.waitForText((before - 11_200).rupiah())
        // BAGIKAN KE PEMBELI opens the share-receipt sheet.
        a.click("BAGIKAN KE PEMBELI")
        a.waitForText("Bagikan Struk")
    }

    @Test
    fun dataPackagesWithManualOperatorAndFilters() {
        signIn(A)
        val a = openBuy(R.Buy("Prepaid", tab = 1), "Paket Data")
        a.typeInto("Nomor HP", "089112345678")
        // This 0891 number matches no operator, so the form asks for a manual operator choice
        // before listing packages.
        a.waitForText("Operator tidak dikenali. Pilih operator secara manual.")
        a.click("Telkomsel")
        a.waitForText("Telkomsel Flash 10 GB 30 HARI")
        // The 5–15 GB filter hides the 2 GB package and keeps the 10 GB one; waitUntil gives the
        // list time to recompose.
        a.click("5–15 GB")
        ComposeDriver.waitUntil(a) { !a.has("Telkomsel Flash 2 GB 7 HARI") }
        assertTrue(a.has("Telkomsel Flash 10 GB 30 HARI"))
        // Another operator resets the filters.
        a.typeInto("Nomor HP", "081733334444")
        // An XL number swaps the list to XL packages, and going back to a Telkomsel number shows
        // the 2 GB package again, so the 5–15 GB filter did not carry over.
        a.waitForText("XL Xtra Combo 3 GB 30 HARI")
        a.typeInto("Nomor HP", "081233334444")
        a.waitForText("Telkomsel Flash 2 GB 7 HARI")
        a.click("1–5 GB")
        ComposeDriver.waitUntil(a) { !a.has("Telkomsel Flash 10 GB 30 HARI") }
        a.click("Telkomsel Flash 2 GB 7 HARI")
        a.click("Beli")
        pin(a, A.pin)
        a.waitForText("Transaksi berhasil", timeoutMs = 20_000)
    }

    @Test
    fun priceListPackageForAnotherOperatorIsDropped() {
        signIn(A)
        val a = openBuy(R.Buy("Prepaid", tab = 1, product = "IDAT5"), "Paket Data")
        a.waitForText("Indosat Freedom 5 GB 30 HARI", substring = true)   // the prefill is applied (its empty number too)
        // A Telkomsel number conflicts with the prefilled Indosat package: the form explains the
        // mismatch and keeps Beli disabled instead of swapping the package.
        a.typeInto("Nomor HP", "081255556666")
        a.waitForText("Nomor ini Telkomsel. Paket Indosat Freedom 5 GB 30 HARI untuk Indosat; pilih paket Telkomsel.")
        assertTrue(disabled(a, "Beli"))
    }

    @Test
    fun plnTokenAfterTheMeterCheck() {
        signIn(A)
        val a = openBuy(R.Buy("Pln"), "Token Listrik (PLN)")
        a.typeInto("Nomor Meter / ID Pelanggan", "1234567890")
        // Ten digits leave the check button disabled, while the twelve-digit ID below enables it
        // and returns the customer name and the ID with its R1/900VA line.
        assertTrue("a 10-digit ID cannot be checked", disabled(a, "Cek ID Pelanggan"))
        a.typeInto("Nomor Meter / ID Pelanggan", "123456789012")
        a.click("Cek ID Pelanggan")
        a.waitForText("SITI AMINAH")
        a.waitForText("123456789012 · R1/900VA")
        pick(a, "20.000")
        a.click("Beli")
        pin(a, A.pin)
        a.waitForText("Token berhasil", timeoutMs = 20_000)
        a.waitForText("TOKEN")
        // Five space-separated groups of four digits, a 20-digit token. Every text of every
        // semantics node is searched, since the token is not a string known in advance.
        val groups = Regex("""\d{4} \d{4} \d{4} \d{4} \d{4}""")
        assertTrue("the token is shown in groups of four", a.nodes().flatMap { it.texts() }.any { groups.matches(it) })
        a.waitForText("ID Pelanggan")
    }

    @Test
    fun walletTopUpAfterTheAccountNameCheck() {
        signIn(A)
        val a = openBuy(R.Buy("Wallet", brand = "DANA"), "Topup DANA")
        a.typeInto("Nomor HP terdaftar DANA", "081299990000")
        // Tapped through pick so the button is awaited first. The stub answers 081299990000 as not
        // registered for DANA and 081311112222 as registered.
        pick(a, "CEK NAMA AKUN")
        a.waitForText("Nomor ini belum terdaftar di DANA. Periksa nomor atau pilih e-wallet lain.")
        a.typeInto("Nomor HP terdaftar DANA", "081311112222")
        pick(a, "CEK NAMA AKUN")
        a.waitForText("DEWI ANGGRAINI")
        pick(a, "20.000")
        a.click("Beli")
        // For a checked wallet, the confirm sheet carries the account-name row.
        a.waitForText("Nama akun")
        pin(a, A.pin)
        a.waitForText("Topup berhasil", timeoutMs = 20_000)
    }

    @Test
    fun walletWithoutNameCheckNeedsTheConfirmSwitch() {
        signIn(A)
        val a = openBuy(R.Buy("Wallet", brand = "SHOPEEPAY"), "Topup SHOPEE PAY")
        a.typeInto("Nomor HP terdaftar SHOPEE PAY", "081277778888")
        // SHOPEE PAY gets no name check here: the confirm switch shows in its place, and Beli
        // stays disabled until it is switched on.
        a.waitForText("Nomor sudah saya cek ke pembeli")
        pick(a, "20.000")
        assertTrue("the switch is mandatory", disabled(a, "Beli"))
        a.click("Nomor sudah saya cek ke pembeli")
        a.click("Beli")
        pin(a, A.pin)
        a.waitForText("Topup berhasil", timeoutMs = 20_000)
    }

    @Test
    fun walletGroupIsRememberedPerNumber() {
        signIn(A)
        val a = openBuy(R.Buy("Wallet", brand = "GOPAY"), "Topup GO-JEK")
        a.typeInto("Nomor HP terdaftar GO-JEK", "081234567890")
        a.click("Driver")
        // The Driver choice is saved in the store under the brand and the number; waitUntil polls
        // because the write may land after the click returns.
        ComposeDriver.waitUntil(a) { runBlocking { app.store.walletGroup("GOPAY", "081234567890") } == "Driver" }
        pick(a, "CEK NAMA AKUN")
        a.waitForText("BUDI SANTOSO")
        // The checked account line shows the number with its digits spaced out, followed by the
        // remembered group.
        a.waitForText("0 8 1 2 3 4 5 6 7 8 9 0 · Driver")
    }

    @Test
    fun failedPurchaseShowsTheRefund() {
        signIn(A)
        val a = openBuy(R.Buy("Prepaid"), "Isi Ulang Pulsa")
        // The stub fails purchases to this number, so the flow ends on the refund screen.
        a.typeInto("Nomor HP", "081200009999")
        pick(a, "5.000")
        a.click("Beli")
        pin(a, A.pin)
        a.waitForText("Transaksi gagal", timeoutMs = 20_000)
        // For the 5.000 nominal, the charge returned is Rp6.200.
        a.waitForText("Saldo Rp6.200 sudah dikembalikan.")
        assertTrue(a.has(stub.balance(A.code).rupiah()))   // "Saldo akhir": after the refund
        assertTrue(a.has("Komplain"))
    }

    @Test
    fun handledCodesInTheConfirmSheet() {
        signIn(A)
        // The first purchase to this number succeeds, which makes the identical one after it a
        // duplicate.
        var a = confirm("081466660000", "10.000")
        pin(a, A.pin)
        a.waitForText("Transaksi berhasil", timeoutMs = 20_000)
        // DUPLICATE: the same product to the same number again, then "Tetap Beli" as the 2nd.
        a = confirm("081466660000", "10.000")
        pin(a, A.pin)
        // The duplicate prompt names this as the 2nd purchase, and Tetap Beli goes ahead anyway.
        a.waitForText("ke-2", substring = true)
        a.click("Tetap Beli")
        a.waitForText("Transaksi berhasil", timeoutMs = 20_000)
        // PIN_INVALID: the error under the dots, the sheet stays.
        a = confirm("081466661111", "25.000")
        pin(a, "000000")
        a.waitForText("PIN salah", substring = true)
        // PRICE_CHANGED: the new price is shown and the PIN asked again; bought at the new price.
        stub.setPrice("I25", 26_000)
        // The sheet stayed open after the wrong PIN, so the right PIN is entered on it. The server
        // now answers that the 25.400 price changed to 26.000.
        pin(a, A.pin)
        a.waitForText("Harga baru saja berubah dari Rp25.400 menjadi Rp26.000. Konfirmasi ulang ya.")
        val before = stub.balance(A.code)
        // After the re-confirmation the charge is the new price: the balance drops by exactly
        // 26_000.
        pin(a, A.pin)
        a.waitForText("Transaksi berhasil", timeoutMs = 20_000)
        assertEquals(before - 26_000, stub.balance(A.code))
        // PRODUCT_DISTURBED after the pick: the server's text in the blocked sheet.
        a = confirm("081466662222", "10.000")
        // Disturbed only once the sheet is open, so the form's pick went through and the server's
        // refusal is what shows. The finally block clears the flag for the tests after this one.
        stub.setDisturbed("I10", true)
        try {
            pin(a, A.pin)
            a.waitForText("sedang gangguan", substring = true)
            a.click("Pilih produk lain")
            a.waitForText("Gangguan")
        } finally {
            stub.setDisturbed("I10", false)
        }
    }

    @Test
    fun shortBalanceSheetAndLockedPin() {
        // Agent E's balance cannot cover a 5.000 purchase, so Beli opens the short-balance sheet
        // with the shortfall instead of the PIN pad.
        signIn(E)
        var a = openBuy(R.Buy("Prepaid"), "Isi Ulang Pulsa")
        a.typeInto("Nomor HP", "081211110000")
        pick(a, "5.000")
        a.click("Beli")
        a.waitForText("Saldo Tidak Cukup")
        assertFalse(a.has("Masukkan PIN"))
        a.waitForText("Kurang")
        assertTrue(a.has("Isi Saldo"))
        // The activity is finished and drain is run, so pending store writes end before another
        // agent signs in on a cleared store.
        a.finish()
        drain()

        // The lockout runs on agent C; three wrong PINs in a row end on the lock message.
        signIn(C)
        a = openBuy(R.Buy("Prepaid"), "Isi Ulang Pulsa")
        a.typeInto("Nomor HP", "081211110001")
        pick(a, "5.000")
        a.click("Beli")
        pin(a, "000000")
        a.waitForText("PIN salah", substring = true)
        pin(a, "000001")
        pin(a, "000002")
        a.waitForText("PIN salah 3 kali", substring = true)
        // After the third wrong PIN the sheet offers Hubungi CS instead of another try.
        assertTrue(a.has("Hubungi CS"))
    }

    @Test
    fun newDeviceWalletLimit() {
        // OVO20 is priced at 250_000 so the top-up exceeds the first-day limit for a new device;
        // finally puts back 21_200.
        stub.setPrice("OVO20", 250_000)
        try {
            signIn(B)
            // Signing B in again with KEY_B makes this session a second, new device for B, which
            // the limit applies to.
            signIn(B, KEY_B)
            val a = openBuy(R.Buy("Wallet", brand = "OVO"), "Topup OVO")
            a.typeInto("Nomor HP terdaftar OVO", "085712345678")
            pick(a, "CEK NAMA AKUN")
            a.waitForText("ANDI WIJAYA")
            pick(a, "20.000")
            a.click("Beli")
            pin(a, B.pin)
            a.waitForText("Batas Keamanan HP Baru")
            a.waitForText("Batas 24 jam pertama")
            assertTrue(a.has("Jual dulu"))
        } finally {
            stub.setPrice("OVO20", 21_200)
        }
    }

    @Test
    fun lostAnswerIsResentWithTheSameKey() {
        signIn(A)
        val a = openBuy(R.Buy("Prepaid"), "Isi Ulang Pulsa")
        a.typeInto("Nomor HP", "081244445555")
        pick(a, "20.000")
        a.click("Beli")
        a.waitForText("Konfirmasi Pembelian")
        val before = stub.balance(A.code)
        // Cleared so that keys holds only the POST trx requests of this one purchase.
        relay.keys.clear()
        // With swallow on, the request still reaches the stub and is charged, but its answer never
        // comes back, so the app sees the connection drop.
        relay.swallow = true
        try {
            pin(a, A.pin)
            a.waitForText("Koneksi terputus", timeoutMs = 20_000)
        } finally {
            relay.swallow = false
        }
        // Once answers flow again, the app resends without any further taps and ends on success.
        a.waitForText("Transaksi berhasil", timeoutMs = 40_000)
        // Charged once, 20_900 for the 20.000 nominal, although at least two POSTs reached the
        // stub, all carrying one Idempotency-Key.
        assertEquals("charged once", before - 20_900, stub.balance(A.code))
        assertTrue(relay.keys.size >= 2)
        assertEquals("every resend carries the first key", 1, relay.keys.toSet().size)
    }

    // ---------------------------------------------------------------------------------------

    /** Opens the credit form, picks [nominal] for [number] and taps "Beli": the confirm sheet with its PIN pad. */
    private fun confirm(number: String, nominal: String): MainActivity {
        val a = openBuy(R.Buy("Prepaid"), "Isi Ulang Pulsa")
        a.typeInto("Nomor HP", number)
        pick(a, nominal)
        a.click("Beli")
        // The PIN prompt on the sheet marks the point where callers may start entering digits.
        a.waitForText("Masukkan PIN")
        return a
    }

    private fun pick(a: Activity, text: String) {
        // Waits first, so a text that appears only after a network call can still be tapped.
        a.waitForText(text)
        a.click(text)
    }

    private fun pin(a: Activity, pin: String) {
        a.waitForText("Masukkan PIN")
        // The pad's keys start out disabled, and digits tapped before "1" is enabled would be
        // lost.
        ComposeDriver.waitUntil(a) { !disabled(a, "1") }
        // Each character of the PIN is tapped as the key labelled with it.
        pin.forEach { a.click(it.toString()) }
    }

    private fun disabled(a: Activity, text: String): Boolean {
        var n = a.node(text)
        // Walks up from the text node to the nearest ancestor with a click action, which is where
        // Disabled is set. Reaching the root without one counts as disabled.
        while (n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent ?: return true
        return n.config.contains(SemanticsProperties.Disabled)
    }

    /** Signs in the way the app does: login with the integrity token for the device key, then the PIN. */
    private fun signIn(agent: Agent, key: String = KEY_A) = runBlocking {
        app.store.clear()   // the store outlives a test: each starts from a fresh install
        val token = app.integrity.token(key.requestHash())!!
        val login = app.agent.login(agent.code, agent.phone, token, key, deviceName()) as Outcome.Ok
        assertTrue(app.agent.pin(agent.pin, login.value.ticket) is Outcome.Ok)
        app.store.setBound(true)
        // The catalog is cached as the home leaves it, so a prefilled product is found at once.
        val (cat, etag) = (app.trx.catalog(null) as Outcome.Ok<*>).value as Pair<*, *>
        // The Ok value is a Pair of the catalog and its etag, cast here because its type is not
        // known at this call.
        app.store.edit { it.saveCatalog(cat as Catalog, etag as String?) }
    }

    /** Lets store writes under way finish, then clears the store for the tests that follow. */
    @After fun drain() {
        // Forty rounds of idle plus a 10 ms sleep, at least 400 ms in all, let queued main-thread
        // work finish its writes before the clear.
        repeat(40) { ComposeDriver.idle(); Thread.sleep(10) }
        runBlocking { app.store.clear() }
    }

    /** Starts MainActivity signed in; from the home it opens [route] (by its tile when [tile] is given). */
    private fun openBuy(route: R.Buy, title: String, tile: String? = null): MainActivity {
        val a = ComposeDriver.launch(MainActivity::class.java).get()
        // Isi Ulang Pulsa marks the loaded home; the 20 s allows for the start's calls.
        a.waitForText("Isi Ulang Pulsa", timeoutMs = 20_000)
        if (tile != null) a.click(tile) else a.nav.navigate(route)
        // Waits on the destination rather than on text, since the title can equal a home tile
        // label such as Isi Ulang Pulsa.
        ComposeDriver.waitUntil(a) { a.nav.currentDestination?.hasRoute(R.Buy::class) == true }
        a.waitForText(title)
        return a
    }

    data class Agent(val code: String, val phone: String, val pin: String)

    /** A TCP relay in front of the stand-in; while [swallow] holds, requests arrive but their answers are dropped. */
    class Relay(private val target: Int) {
        /**
         * Listens on a free loopback port with a backlog of 50.
         */
        private val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        /**
         * Volatile because the test thread sets it while relay threads read it.
         */
        @Volatile var swallow = false
        /** The Idempotency-Key of every POST trx that passed. */
        val keys = CopyOnWriteArrayList<String>()
        val baseUrl get() = "http://127.0.0.1:${server.localPort}/v1/"

        init {
            // One daemon thread accepts until stop closes the socket; accept then throws,
            // runCatching turns that into null, and the loop ends.
            thread(isDaemon = true) {
                while (!server.isClosed) {
                    val c = runCatching { server.accept() }.getOrNull() ?: break
                    // Every accepted connection gets its own thread, so one held-open connection
                    // does not block the others.
                    thread(isDaemon = true) { pipe(c) }
                }
            }
        }

        private fun pipe(c: Socket) {
            // Each client connection gets a matching connection to the stub.
            val s = Socket("127.0.0.1", target)
            // The request direction runs on its own thread, copying bytes from the client to the
            // stub.
            thread(isDaemon = true) {
                runCatching {
                    val buf = ByteArray(65536)
                    while (true) {
                        val n = c.getInputStream().read(buf)
                        if (n < 0) break
                        // ISO_8859_1 maps each byte to one char, so any chunk converts without
                        // error. Only a chunk that begins with the request line is scanned.
                        val head = String(buf, 0, n, Charsets.ISO_8859_1)
                        if (head.startsWith("POST /v1/trx ")) {
                            // Matched case-insensitively; the key is the run of non-space
                            // characters after the colon.
                            Regex("(?i)Idempotency-Key: *(\\S+)").find(head)?.let { keys += it.groupValues[1] }
                        }
                        s.getOutputStream().write(buf, 0, n)
                    }
                }
                // When the client side ends, the stub socket is closed, which also ends the answer
                // loop below.
                runCatching { s.close() }
            }
            runCatching {
                val buf = ByteArray(65536)
                while (true) {
                    val n = s.getInputStream().read(buf)
                    if (n < 0) break
                    // Checked after a read, when the stub has already handled the request.
                    // Breaking here drops its answer and closes both sockets, so the client sees a
                    // broken connection.
                    if (swallow) break
                    c.getOutputStream().write(buf, 0, n)
                }
            }
            runCatching { c.close(); s.close() }
        }

        fun stop() = server.close()
    }

    companion object {
        val A = Agent("SP12345", "081234567890", "135790")
        val B = Agent("SP23456", "081298765432", "246802")
        val C = Agent("SP34567", "085712345678", "975310")
        val E = Agent("SP56789", "089612345678", "102938")
        /**
         * A fresh EC P-256 public key, X.509-encoded and Base64, used as a device key.
         */
        private fun newKey() = Base64.getEncoder().encodeToString(
            KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair().public.encoded,
        )
        /**
         * Two keys, so agent B can sign in from a second device.
         */
        val KEY_A = newKey()
        val KEY_B = newKey()
        lateinit var stub: StubBackend
        lateinit var relay: Relay

        @BeforeClass @JvmStatic fun start() {
            // settleMs = 0, so purchases here do not wait out the settle delay that HistMsgSession
            // sets to 300.
            stub = StubBackend(port = 0).apply { settleMs = 0 }
            relay = Relay(stub.port)
            // The app is pointed at the relay rather than the stub, so every call passes through
            // it.
            System.setProperty("agen.api", relay.baseUrl)
        }

        @AfterClass @JvmStatic fun stop() {
            relay.stop()
            stub.stop()
        }
    }
}
