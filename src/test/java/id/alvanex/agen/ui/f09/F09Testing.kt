package id.alvanex.agen.ui.f09

import androidx.navigation.NavDestination.Companion.hasRoute
import id.alvanex.agen.MainActivity
import id.alvanex.agen.SinarApp
import id.alvanex.agen.platform.requestHash
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.click
import id.alvanex.core.api.Outcome
import kotlin.reflect.KClass
import kotlinx.coroutines.runBlocking
import org.robolectric.android.controller.ActivityController

/** Signs [agent] in the way the app does: login with the integrity stand-in's token, then the PIN. */
fun signIn(app: SinarApp, agent: String, phone: String, pin: String) = runBlocking {
    // The store outlives the Application between tests in one class.
    app.store.clear()
    val key = "test-key-$agent"
    val login = app.agent.login(agent, phone, "integrity:" + key.requestHash(), key, "Robolectric")
    check(login is Outcome.Ok) { "login: $login" }
    val tokens = app.agent.pin(pin, login.value.ticket)
    check(tokens is Outcome.Ok) { "pin: $tokens" }
    app.store.setBound(true)
}

private val launched = mutableListOf<ActivityController<MainActivity>>()

/** Ends the activities a test started and empties the process-wide store. */
fun endAll(app: SinarApp) {
    launched.forEach { runCatching { it.pause().stop().destroy() } }
    launched.clear()
    runBlocking { app.store.clear() }
}

/** Starts the app and waits until the splash has gone to [start]. */
fun launchTo(start: KClass<*>): MainActivity {
    val a = ComposeDriver.launch(MainActivity::class.java).also { launched += it }.get()
    ComposeDriver.waitUntil(a, what = "start at ${start.simpleName}") { a.at(start) }
    return a
}

fun MainActivity.at(route: KClass<*>) = nav.currentDestination?.hasRoute(route) == true

/** Opens [route] the way a tile or menu item does. */
fun MainActivity.open(route: Any) {
    nav.navigate(route)
    ComposeDriver.idle()
}

/** Types [digits] on the PIN keypad. */
fun MainActivity.keypad(digits: String) = digits.forEach { click(it.toString()) }
