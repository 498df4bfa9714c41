package id.alvanex.agen.ui.f03

import id.alvanex.agen.ui.R
import id.alvanex.agen.MainActivity
import id.alvanex.agen.SinarApp
import id.alvanex.agen.platform.CATALOG
import id.alvanex.agen.platform.CATALOG_ETAG
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.TestBackend
import id.alvanex.agen.testing.startAt
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.JSON
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Trx
import id.alvanex.stub.backend.StubBackend
import java.io.File
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * A signed-in agent on the backend stand-in for the history and messenger tests: the stand-in
 * runs in-process (`agen.api` points the app at it), the agent signs in the way the app does
 * (login with the integrity token over the device key, then the PIN), the home's cached catalog
 * is stored, and MainActivity is opened on a route.
 */
@Suppress("UNCHECKED_CAST")
object HistMsgSession {
    private var server: StubBackend? = null

    /** The stand-in; the first use starts it and points the app at it. */
    val stub: StubBackend get() = server ?: restartOn(0)

    /** Starts a fresh stand-in on [port] (0: any free one) with the seeded state. */
    fun restartOn(port: Int): StubBackend =
        StubBackend(port = port, seedFile = File("stubs/backend/seed.json")).also {
            it.settleMs = 300
            server = it
            System.setProperty("agen.api", it.baseUrl)
        }

    val app: SinarApp get() = RuntimeEnvironment.getApplication() as SinarApp

    /** Logs [agent] in with its phone and PIN on a cleared store, and caches the catalog as the home does. */
    fun signIn(agent: String = "SP12345", phone: String = "081234567890", pin: String = "135790") = runBlocking {
        app.store.clear()   // the store outlives a test here: start each from a fresh install
        TestBackend.login(app, agent, phone, pin, TestBackend.newDeviceKey())
        app.store.setBound(true)
        val (cat, etag) = (app.trx.catalog(null) as Outcome.Ok<*>).value as Pair<Catalog, String?>
        app.store.saveMe((app.agent.me() as Outcome.Ok).value)
        app.store.edit { p ->
            p[CATALOG] = JSON.encodeToString(Catalog.serializer(), cat)
            if (etag != null) p[CATALOG_ETAG] = etag
        }
    }

    /**
     * Lets the store writes still under way finish before the test ends (DataStore runs a write's
     * transform on the caller's (main) dispatcher, and one left waiting there would hold the store
     * for the next test), then clears the store.
     */
    fun drain() {
        TestBackend.settle(launched)
        launched = null
        repeat(40) { ComposeDriver.idle(); Thread.sleep(10) }
        runBlocking { app.store.clear() }   // signed out again for the tests that follow
    }

    /** Buys by a quick line (e.g. "S5.081234560001.135790") and returns the transaction. */
    fun buy(line: String): Trx = runBlocking {
        val o = app.trx.quick(line, null, app.api.newIdempotencyKey())
        check(o is Outcome.Ok) { "quick buy $line: $o" }
        o.value.trx!!
    }

    private var launched: ActivityController<MainActivity>? = null

    /**
     * Starts MainActivity, which (signed in) goes on from the splash to Home, offline too once a
     * config is cached, and opens [route] from there. The activity opened before is ended first.
     */
    fun open(route: Any): MainActivity {
        TestBackend.settle(launched)
        val a = startAt(R.Home::class).also { launched = it }.get()
        a.nav.navigate(route)
        ComposeDriver.idle()
        return a
    }
}
