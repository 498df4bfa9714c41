package id.alvanex.agen.ui.f00

import android.app.NotificationManager
import androidx.compose.ui.semantics.SemanticsProperties
import id.alvanex.agen.MainActivity
import id.alvanex.agen.SinarApp
import id.alvanex.agen.logout
import id.alvanex.agen.platform.NOTIF_ASKED
import id.alvanex.agen.platform.deviceName
import id.alvanex.agen.platform.requestHash
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.TestBackend
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.has
import id.alvanex.agen.testing.node
import id.alvanex.agen.testing.waitForGone
import id.alvanex.agen.testing.waitForText
import id.alvanex.agen.ui.R
import id.alvanex.agen.ui.route
import id.alvanex.core.api.Outcome
import id.alvanex.stub.backend.StubBackend
import java.security.KeyPairGenerator
import java.util.Base64
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Home, the app menu and the notification gate, through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication() as SinarApp

    /** Signs an agent in as the app does (login with the integrity token, then the PIN). */
    private fun signIn(code: String = "SP12345", phone: String = "081234567890", pin: String = "135790") = runBlocking {
        val token = app.integrity.token(KEY.requestHash())!!
        val login = app.agent.login(code, phone, token, KEY, deviceName()) as Outcome.Ok
        assertTrue(app.agent.pin(pin, login.value.ticket) is Outcome.Ok)
    }

    private var launched: ActivityController<MainActivity>? = null

    private fun home(agent: String = "SP12345 · TOKO BUDI CELL") = ComposeDriver.launch(MainActivity::class.java).also {
        launched = it
        it.get().waitForText(agent)
    }

    // The store lives on in the process (DataStore keeps one instance per file): each test leaves
    // it empty, session included, once the writes under way (a tab saved) have finished.
    @After
    fun clearStore() {
        TestBackend.settle(launched)
        runBlocking { app.store.clear() }
    }

    private fun devices() = server.deviceSaves.filter { it["agent_code"]!!.jsonPrimitive.content == "SP12345" }

    @Test
    fun dashboardShowsTheAgentsFiguresAndTheLastBalanceTimeOffline() {
        signIn()
        val a = home().get()
        a.waitForText("Rp1.500.000")
        assertTrue(a.has("Rp25.000"))
        // The seeded disturbance wins over the home card and the ticker.
        a.waitForText("XL 25.000 gangguan", substring = true)
        assertFalse(a.has("Selamat bergabung! Isi saldo dulu untuk mulai transaksi."))

        // No answer from the server: the offline banner and the time of the cached balance.
        val port = server.port
        server.stop()
        try {
            // The button is off while the start's calls are still out.
            ComposeDriver.waitUntil(a, what = "refresh ready") { !a.node("Muat ulang").config.contains(SemanticsProperties.Disabled) }
            a.click("Muat ulang")
            a.waitForText("Tidak ada koneksi internet", substring = true)
            assertTrue(a.has("Saldo terakhir pukul", substring = true))
            assertTrue(a.has("Rp1.500.000"))
        } finally {
            server = StubBackend(port = port)
        }
    }

    @Test
    fun anEmptyBalanceWelcomesTheNewAgentWithTambahSaldo() {
        signIn("SP56789", "089612345678", "102938")
        val a = home("SP56789 · EKO PULSA").get()
        a.waitForText("Selamat bergabung! Isi saldo dulu untuk mulai transaksi.")
        assertTrue(a.has("Tambah Saldo"))
    }

    @Test
    fun tilesGoToTheirRoutesAndATileWithoutOneRecordsInterest() {
        assertEquals(R.Buy("Prepaid", tab = 1), route(Go.Data, null))
        assertEquals(R.Buy("Prepaid", tab = 2), route(Go.Paket, null))
        assertEquals(R.Buy("Pln"), route(Go.Pln, null))
        val gopay = HomeMenuKt.TRANSAKSI.flatMap { it.tiles }.first { it.label == "GO-JEK" }
        assertEquals(R.Buy("Wallet", brand = "GOPAY"), route(gopay.go!!, gopay))
        assertNull(route(Go.Ewallet, null))
        assertEquals(R.Mutations, route(Go.Mutasi, null))

        signIn()
        val a = home().get()
        a.click("Transfer Pulsa")
        a.waitForText("Transfer Pulsa segera hadir")
        a.click("Saya Mau")
        a.waitForText("Terima kasih! Minat Anda untuk Transfer Pulsa sudah dicatat.")
        a.waitForGone("Transfer Pulsa segera hadir")
        assertEquals("Transfer Pulsa", server.productInterest.last()["item"]!!.jsonPrimitive.content)
        // The toast goes away on its own.
        ComposeDriver.advance(3_100)
        a.waitForGone("Terima kasih! Minat Anda untuk Transfer Pulsa sudah dicatat.")

        // PPOB tiles are all "segera hadir"; an all-caps label is shown in title case; Tutup closes.
        a.click("PPOB")
        a.click("PDAM")
        a.waitForText("Pdam segera hadir")
        a.click("Tutup")
        a.waitForGone("Pdam segera hadir")
        // The Profil tab holds the FAQ.
        a.click("PROFIL")
        a.waitForText("Cara transaksi cepat")
    }

    @Test
    fun menuShowsItsItemsAndLogoutAsksFirst() {
        signIn()
        val a = home().get()
        a.click("Menu")
        a.waitForText("Beranda")
        assertTrue(a.has("Daftarkan") && a.has("Pengaturan") && a.has("Logout"))
        // The config's website link shows the Website item (once the cached config is read).
        a.waitForText("Website")
        a.click("Logout")
        a.waitForText("Keluar dari akun?")
        assertTrue(a.has("Untuk masuk lagi Anda perlu ID Agen, No HP, dan PIN."))
        a.click("BATAL")
        a.waitForGone("Keluar dari akun?")
        assertTrue(runBlocking { app.api.hasSession() })
        // Beranda brings the Transaksi tab back.
        a.click("AGEN")
        a.waitForText("Tukar Komisi ke Saldo")
        a.click("Menu")
        a.click("Beranda")
        a.waitForText("Isi Ulang Pulsa")
    }

    @Test
    fun logoutEndsTheSessionAndWipesTheUsersDataOnly() = runBlocking {
        signIn()
        app.store.saveMe((app.agent.me() as Outcome.Ok).value)
        app.store.setBound(true)
        app.store.edit { it[NOTIF_ASKED] = true }
        app.deviceSynced = "fcm" to true
        app.logout()
        assertFalse(app.api.hasSession())
        assertTrue(app.agent.me() is Outcome.Rejected)
        assertNull(app.store.me())
        assertFalse(app.store.bound())
        assertNull(app.deviceSynced)
        // Whether the notification prompt was asked belongs to the device, not the user.
        assertTrue(app.store.notifAsked())
    }

    @Test
    fun notificationGateAsksOnceAndAChangeOfPermissionSyncsTheDeviceOnce() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        notifications.setNotificationsEnabled(false)
        signIn()
        val before = devices().size
        val controller = home()
        val a = controller.get()
        // The start syncs the device once, with notifications off.
        ComposeDriver.waitUntil(a, what = "device sync") { app.deviceSynced != null }
        assertEquals(before + 1, devices().size)
        assertEquals(false, devices().last()["notifications_enabled"]!!.jsonPrimitive.content.toBoolean())

        a.waitForText("Aktifkan")
        a.click("Aktifkan")
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(a).lastRequestedPermission.requestedPermissions.single())
        a.waitForGone("Aktifkan")
        ComposeDriver.waitUntil(a, what = "asked remembered") { runBlocking { app.store.notifAsked() } }
        assertTrue(a.has("Notifikasi mati", substring = true))

        // Allowed in the system settings: seen on resume and sent once.
        notifications.setNotificationsEnabled(true)
        controller.pause().resume()
        ComposeDriver.waitUntil(a, what = "sync after change") { app.deviceSynced?.second == true }
        assertEquals(before + 2, devices().size)
        assertEquals(true, devices().last()["notifications_enabled"]!!.jsonPrimitive.content.toBoolean())
        a.waitForGone("Notifikasi mati", substring = true)
        controller.pause().stop().start().resume()
        ComposeDriver.advance(500)
        Thread.sleep(300)
        ComposeDriver.idle()
        assertEquals(before + 2, devices().size)

        // Asked before: a new start does not ask again.
        notifications.setNotificationsEnabled(false)
        val again = home().get()
        ComposeDriver.waitUntil(again, what = "Transaksi tab") { again.has("Notifikasi mati", substring = true) }
        assertFalse(again.has("Aktifkan"))
    }

    companion object {
        private lateinit var server: StubBackend
        private val KEY: String = Base64.getEncoder().encodeToString(
            KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair().public.encoded,
        )

        @BeforeClass @JvmStatic fun start() {
            server = StubBackend(port = 0)
            System.setProperty("agen.api", server.baseUrl)
        }

        @AfterClass @JvmStatic fun stop() {
            System.clearProperty("agen.api")
            server.stop()
        }
    }
}
