package id.alvanex.agen.ui.f09

import androidx.navigation.NavDestination.Companion.hasRoute
import id.alvanex.agen.MainActivity
import id.alvanex.agen.testing.ComposeDriver
import kotlin.reflect.KClass

fun MainActivity.at(route: KClass<*>) = nav.currentDestination?.hasRoute(route) == true

/** Opens [route] the way a tile or menu item does. */
fun MainActivity.open(route: Any) {
    nav.navigate(route)
    ComposeDriver.idle()
}
