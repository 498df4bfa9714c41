package id.alvanex.agen.testing

import android.app.Activity
import androidx.navigation.NavDestination.Companion.hasRoute
import id.alvanex.agen.MainActivity
import id.alvanex.agen.SinarApp
import id.alvanex.agen.platform.DeviceKey
import id.alvanex.agen.platform.deviceName
import id.alvanex.agen.platform.requestHash
import id.alvanex.core.api.Outcome
import id.alvanex.stub.backend.StubBackend
import id.alvanex.stub.keystore.AndroidKeyStoreStandIn
import java.io.File
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import kotlin.reflect.KClass
import kotlinx.coroutines.runBlocking
import org.robolectric.android.controller.ActivityController

/**
 * The backend and device stand-ins for a test class, and signing in as the app does.
 *
 * ```
 * companion object {
 *     lateinit var server: StubBackend
 *     @BeforeClass @JvmStatic fun start() { server = TestBackend.start() }
 *     @AfterClass @JvmStatic fun stop() = server.stop()
 * }
 * @Before fun fresh() = TestBackend.freshInstall(app)            // no session, bound device or key
 * @After fun done() { TestBackend.settle(controller); TestBackend.freshInstall(app) }
 * ...
 * TestBackend.signIn(app, "SP12345", "081234567890", "135790")   // then launch MainActivity: splash -> Home
 * activity.signInThroughUi("SP12345", "081234567890", "135790") // or through the login screens
 * ```
 */
object TestBackend {
    /**
     * Installs the AndroidKeyStore stand-in, starts the backend stand-in on 127.0.0.1 (any free port, [seed]) and
     * points the app's API and crash URLs at it. Call before the app starts (a companion @BeforeClass).
     */
    fun start(seed: File = File("stubs/backend/seed.json")): StubBackend {
        AndroidKeyStoreStandIn.install()
        val server = StubBackend(port = 0, seedFile = seed)
        System.setProperty("agen.api", server.baseUrl)
        System.setProperty("agen.crash", server.baseUrl)
        return server
    }

    /**
     * Wipes the app's store (session included) and the device keys. The store outlives a test (one DataStore per
     * process), so a test that signs in calls this after itself too.
     */
    fun freshInstall(app: SinarApp) = runBlocking {
        app.store.clear()
        AndroidKeyStoreStandIn.clear()
    }

    /**
     * Ends a test's activity and lets the work it left (main-looper tasks, store writes whose transform runs
     * there) finish, so no store write is left waiting for a looper the next test no longer runs.
     */
    fun settle(launched: ActivityController<*>?) {
        repeat(10) { Thread.sleep(20); ComposeDriver.idle() }
        launched?.pause()?.stop()?.destroy()
        repeat(10) { Thread.sleep(20); ComposeDriver.idle() }
    }

    /** Signs in through TrxApi as the login and PIN screens do: integrity token, auth/login, auth/pin; device bound. */
    fun signIn(app: SinarApp, agentCode: String, phone: String, pin: String) = runBlocking {
        login(app, agentCode, phone, pin)
        app.store.setBound(true)
    }

    /** The login and PIN calls of [signIn] for the device key [key] (another key: the stand-in sees a new device). */
    suspend fun login(app: SinarApp, agentCode: String, phone: String, pin: String, key: String = DeviceKey.publicKey()) {
        val token = app.integrity.token(key.requestHash())!!
        val login = app.agent.login(agentCode, phone, token, key, deviceName())
        val ticket = (login as Outcome.Ok).value.ticket
        check(app.agent.pin(pin, ticket) is Outcome.Ok) { "PIN refused for $agentCode" }
    }

    /** A new device's public key (EC P-256, Base64 X.509). */
    fun newDeviceKey(): String = Base64.getEncoder().encodeToString(
        KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair().public.encoded,
    )
}

/** Starts MainActivity and waits until the splash has gone on to [start] (Home when signed in). */
fun startAt(start: KClass<*>): ActivityController<MainActivity> = ComposeDriver.launch(MainActivity::class.java).also { c ->
    val a = c.get()
    ComposeDriver.waitUntil(a, what = "start at ${start.simpleName}") { a.nav.currentDestination?.hasRoute(start) == true }
}

/** Enters [pin] on the keypad shown. */
fun Activity.typePin(pin: String) = pin.forEach { click(it.toString()) }

/**
 * From the login screen (waited for): agent ID, phone, LOGIN, then the PIN; past the new-device notice when it
 * shows. Ends where the app goes after signing in (Home).
 */
fun Activity.signInThroughUi(agentCode: String, phone: String, pin: String) {
    waitForText("LOGIN")
    typeInto("ID Agen", agentCode)
    typeInto("Nomor HP", phone)
    click("LOGIN")
    waitForText("Masukkan PIN")
    typePin(pin)
    ComposeDriver.waitUntil(this, what = "signed in") { has("LANJUT KE BERANDA") || !has("Masukkan PIN") }
    if (has("LANJUT KE BERANDA")) click("LANJUT KE BERANDA")
}
