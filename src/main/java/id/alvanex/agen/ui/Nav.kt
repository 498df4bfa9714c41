package id.alvanex.agen.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.f01.AuthNav
import id.alvanex.agen.ui.f01.AuthVm
import id.alvanex.agen.ui.f01.Next
import id.alvanex.agen.ui.f01.PinMode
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

/** Aksi navigasi untuk layar auth. */
fun NavHostController.authNav(openCs: () -> Unit, onNext: (Next) -> Unit): AuthNav = AuthNav(
    onNext,
    { toLogin() },
    { navigate(R.Register) },
    { navigate(R.Forgot) },
    openCs,
    { navigate(R.Deposit) },
    { toHome() },
)

/** AuthVm dicakup ke entri grafik [R.Auth] agar satu instance dipakai bersama layar auth. */
@Composable
fun AuthScreen(
    nav: NavHostController,
    entry: NavBackStackEntry,
    app: SinarApp,
    openCs: () -> Unit,
    render: @Composable (vm: AuthVm, nav: AuthNav) -> Unit,
) {
    // Keyed on entry so each auth destination looks up the R.Auth graph entry again. Scoping the
    // view model to that graph entry lets Login, Pin and Register share one AuthVm and its saved
    // state. The lookup throws if R.Auth is not on the back stack.
    val authEntry = remember(entry) { nav.getBackStackEntry<R.Auth>() }
    val vm: AuthVm = viewModel(authEntry) {
        AuthVm(app, authEntry.savedStateHandle).apply {
            // When the route's pin flag is set, the screen starts in Bound mode with no leftover PIN
            // error.
            if (authEntry.toRoute<R.Auth>().pin) {
                mode = PinMode.Bound
                pinError = null
            }
        }
    }
    render(vm, nav.authNav(openCs) { nav.authNext(it) })
}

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
