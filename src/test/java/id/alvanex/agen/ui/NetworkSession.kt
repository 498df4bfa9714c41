package id.alvanex.agen.ui

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import id.alvanex.agen.MainActivity
import id.alvanex.agen.testing.node
import id.alvanex.agen.SinarApp
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.TestBackend
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.findAll
import id.alvanex.agen.testing.startAt
import id.alvanex.core.api.Api
import id.alvanex.core.api.Outcome
import id.alvanex.stub.backend.StubBackend
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * Test session for the network screens: a fresh backend stand-in per test on one fixed local port
 * (the app reads `agen.api` when it starts, before a test's @Before), sign-in the way the app does
 * it (login with an integrity token for a device key, then the PIN with the login ticket), and the
 * app's MainActivity opened on a route.
 */
object NetworkSession {
    private val port = ServerSocket(0).use { it.localPort }

    /** Call from the test class's @BeforeClass, before any app starts. */
    fun point() = System.setProperty("agen.api", "http://127.0.0.1:$port/v1/")

    fun stub() = StubBackend(port = port).also { it.settleMs = 50 }

    val app: SinarApp get() = RuntimeEnvironment.getApplication() as SinarApp

    /** Signs [code] in on a new device key; the last sign-in is the app's session. */
    fun signIn(code: String, phone: String, pin: String) = runBlocking {
        TestBackend.login(app, code, phone, pin, TestBackend.newDeviceKey())
    }

    /** Ends the test: the stand-in stops and the stored session goes (the token store outlives the test's app). */
    fun end(stub: StubBackend) {
        TestBackend.settle(null)   // store writes under way finish first
        stub.stop()
        runBlocking { app.api.tokens.clear() }
    }

    /** Runs [block] against the server as the signed-in agent. */
    fun <T> call(block: suspend () -> Outcome<T>): T = runBlocking { (block() as Outcome.Ok).value }

    /** A paid deposit of [amount] (plus its unique code) for the signed-in agent, credited once settled. */
    fun deposit(amount: Long) {
        val d = call { app.deposit.create(amount, 1, Api.newIdempotencyKey()) }
        call { app.deposit.paid(d.id) }
        Thread.sleep(100)
        // The stand-in settles on its next call.
        call { app.agent.me() }
    }

    /** The controller of the activity [open] started. */
    lateinit var controller: ActivityController<MainActivity>

    /** Starts MainActivity signed in and waits for Home; [tab] then opens a Home tab. */
    fun home(tab: String? = null): MainActivity {
        controller = startAt(R.Home::class)
        val a = controller.get()
        if (tab != null) a.click(tab)
        return a
    }

    /** Home, then [route] opened over it (for the rules one screen rests on). */
    fun open(route: Any): MainActivity = home().also {
        it.nav.navigate(route)
        ComposeDriver.idle()
    }

    /** Whether the button showing [text] (its nearest clickable node) is disabled. */
    fun Activity.disabled(text: String): Boolean {
        var n: SemanticsNode? = node(text)
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        return n!!.config.contains(SemanticsProperties.Disabled)
    }

    /** Taps the PIN keypad. */
    fun MainActivity.pin(digits: String) = digits.forEach { d ->
        // The keypad is drawn last (other texts may show the same digit); its keys wait while a
        // call runs.
        fun key(): SemanticsNode {
            var n: SemanticsNode? = findAll(d.toString()).last()
            while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
            return n!!
        }
        ComposeDriver.waitUntil(this, what = "key $d") { !key().config.contains(SemanticsProperties.Disabled) }
        key().config[SemanticsActions.OnClick].action!!.invoke()
        ComposeDriver.idle()
    }
}
