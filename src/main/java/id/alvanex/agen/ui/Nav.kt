package id.alvanex.agen.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import id.alvanex.agen.SinarApp
import id.alvanex.agen.platform.shareText
import id.alvanex.agen.ui.f06.DownlineNav
import id.alvanex.core.api.Invite
import id.alvanex.agen.ui.f01.Next
import id.alvanex.agen.ui.components.AppMenu
import id.alvanex.agen.ui.components.LocalAppMenu

/** Mengarahkan hasil navigasi auth [Next] ke rute [R] di grafik. */
fun NavHostController.authNext(next: Next) {
    when (next) {
        Next.Login -> toLogin()
        Next.Pin -> navigate(R.Pin) { launchSingleTop = true }
        Next.NewDevice -> navigate(R.NewDevice) { launchSingleTop = true }
        Next.Locked -> navigate(R.Locked) { launchSingleTop = true }
        Next.Home -> navigate(R.Home) { popUpTo(0); launchSingleTop = true }
        Next.Registered -> navigate(R.Registered) { launchSingleTop = true }
        Next.Form -> toRegister()
        Next.ResetCode -> navigate(R.ResetCode) { launchSingleTop = true }
        Next.ResetExpired -> navigate(R.ResetExpired) { launchSingleTop = true }
        Next.NewPin -> navigate(R.NewPin) { launchSingleTop = true }
        // Removes Login and everything above it, so Back from ResetDone cannot return to the reset
        // screens or the old Login entry.
        Next.ResetDone -> navigate(R.ResetDone) { popUpTo(R.Login) { inclusive = true } }
    }
}

/** Ke layar login tanpa menumpuk. */
fun NavHostController.toLogin() {
    // Already on Login: do nothing, so a second Login entry is never stacked.
    if (currentDestination?.hasRoute(R.Login::class) == true) return
    // Prefer popping back to an existing Login entry and keep it. Navigate only when none is on
    // the stack.
    if (!popBackStack<R.Login>(inclusive = false)) navigate(R.Login) { launchSingleTop = true }
}

/** Ke beranda; memakai entri yang sudah ada di back stack bila ada. */
fun NavHostController.toHome() {
    // When Home is not on the stack, it is pushed on top of the current stack rather than
    // replacing it.
    if (!popBackStack<R.Home>(inclusive = false)) navigate(R.Home)
}

/** Kembali ke layar daftar bila ada di back stack. */
private fun NavHostController.toRegister() {
    // Never navigates. When Register is not on the stack, popBackStack returns false and the
    // screen stays as it is.
    if (currentDestination?.hasRoute(R.Register::class) == true) return
    popBackStack<R.Register>(inclusive = false)
}

/** Aksi navigasi layar downline. */
internal fun downlineNav(nav: NavHostController): DownlineNav = DownlineNav(
    { nav.popBackStack() },
    { phone: String, name: String -> nav.navigate(R.Invite(phone, name)) },
    { id: String -> nav.navigate(R.Transfer(id)) },
    { code: String -> NavLambda12(nav, 0)(code) },
    { invite: Invite -> NavLambda12(nav, 2)(invite) },
    { invite: Invite -> invite.shareText?.let { shareText(nav.context, it) } },
    // No route shows one downline's own history; its transfers are in the transfer history.
    { _: String -> nav.navigate(R.TransferHistory) },
)

/** Host navigasi utama; menyediakan [LocalAppMenu] ke semua layar. */
@Composable
fun AppNavHost(nav: NavHostController, openCs: () -> Unit) {
    // Throws ClassCastException if the application is not a SinarApp.
    val app = LocalContext.current.applicationContext as SinarApp
    // One AppMenu instance is provided to every screen and to AppMenuHost, so a screen opening it
    // is seen by the drawer.
    val menu = remember { AppMenu() }
    CompositionLocalProvider(LocalAppMenu provides menu) {
        AppNavHost(app, openCs, menu, nav)
    }
}
