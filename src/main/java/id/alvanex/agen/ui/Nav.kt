package id.alvanex.agen.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.f01.AuthNav
import id.alvanex.agen.ui.f01.AuthVm
import id.alvanex.agen.ui.auth.LoginScreen
import id.alvanex.agen.ui.f01.Next
import id.alvanex.agen.ui.auth.PinScreen
import id.alvanex.agen.ui.auth.RegisterScreen
import id.alvanex.agen.ui.components.AppMenu
import id.alvanex.agen.ui.components.LocalAppMenu
import id.alvanex.agen.ui.home.Drawer
import id.alvanex.agen.ui.f00.Go
import id.alvanex.agen.ui.f00.HomeScreen
import id.alvanex.agen.ui.home.LogoutDialog
import id.alvanex.agen.ui.f00.MenuItem
import id.alvanex.agen.ui.f00.Tile
import id.alvanex.core.api.AppConfig
import kotlinx.coroutines.launch
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Request

/** Screen per tujuan menu. */
val SCREENS: Map<Go, Any> = mapOf(
    Go.Riwayat to R.History,
    Go.Mutasi to R.Mutations,
    Go.Deposit to R.Deposit,
    Go.DepositHistory to R.DepositHistory,
    Go.Daftarkan to R.Invite(),
    Go.Downline to R.Downlines,
    Go.Transfer to R.Transfer(),
    Go.TransferHistory to R.TransferHistory,
    Go.CommissionHistory to R.Commission,
    Go.Exchange to R.Exchange,
    Go.Akun to R.Account,
    Go.Harga to R.PriceList,
    Go.Pengaturan to R.Settings,
)

/** Rute untuk tujuan menu; tile membawa brand untuk Wallet. */
fun route(go: Go, tile: Tile?): Any? = when (go) {
    // Without a tile or brand this yields null and callers skip navigation.
    Go.Wallet -> tile?.brand?.let { R.Buy("Wallet", brand = it) }
    Go.Prepaid0 -> R.Buy("Prepaid", balanceScope = 0)
    Go.Prepaid1 -> R.Buy("Prepaid", balanceScope = 1)
    Go.Prepaid2 -> R.Buy("Prepaid", balanceScope = 2)
    // Destinations missing from SCREENS also yield null, so selecting them does nothing.
    Go.Pln -> R.Buy("Pln")
    else -> SCREENS[go]
}

/** Mengarahkan hasil navigasi auth [Next] ke rute [R] di grafik. */
fun NavHostController.authNext(next: Next) {
    when (next) {
        Next.LOGIN -> toLogin()
        Next.PIN -> navigate(R.Pin) { launchSingleTop = true }
        Next.NEW_DEVICE -> navigate(R.NewDevice) { launchSingleTop = true }
        Next.LOCKED -> navigate(R.Locked) { launchSingleTop = true }
        Next.HOME -> navigate(R.Home) { popUpTo(0); launchSingleTop = true }
        Next.REGISTERED -> navigate(R.Registered) { launchSingleTop = true }
        Next.REGISTER -> toRegister()
        Next.RESET_CODE -> navigate(R.ResetCode) { launchSingleTop = true }
        Next.RESET_EXPIRED -> navigate(R.ResetExpired) { launchSingleTop = true }
        Next.NEW_PIN -> navigate(R.NewPin) { launchSingleTop = true }
        // Removes Login and everything above it, so Back from ResetDone cannot return to the reset
        // screens or the old Login entry.
        Next.RESET_DONE -> navigate(R.ResetDone) { popUpTo(R.Login) { inclusive = true } }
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
fun NavHostController.authNav(pool: ConnectionPool, onNext: (Next) -> Unit): AuthNav = AuthNav(
    onNext,
    { popBackStack() },
    { navigate(R.Register) },
    { navigate(R.ResetCode) },
    pool.delegate,
    { toLogin() },
    { toHome() },
)

/** Aksi navigasi layar deposit. */
private fun depositNav(nav: NavHostController, pool: ConnectionPool): Dispatcher = Dispatcher(
    { nav.popBackStack() },
    { route: Any -> nav.navigate(route) },
    { nav.navigate(R.DepositHistory) },
    pool.delegate,
)

/** Aksi navigasi layar downline. */
private fun downlineNav(nav: NavHostController): Request = Request(
    { nav.popBackStack() },
    { phone: String, name: String -> nav.navigate(R.Invite(phone, name)) },
    { nav.navigate(R.Invite()) },
    { id: String -> nav.navigate(R.Transfer(id)) },
    { route: Any -> nav.navigate(route) },
    { go: Go -> route(go, null)?.let { nav.navigate(it) } },
)

/** Aksi navigasi layar riwayat. */
private fun historyNav(nav: NavHostController): Dispatcher = Dispatcher(
    { nav.popBackStack() },
    { route: Any -> nav.navigate(route) },
    { nav.navigate(R.Mutations) },
    { go: Go, tile: Tile? -> route(go, tile)?.let { nav.navigate(it) } },
    { nav.toHome() },
)

/** Aksi navigasi layar info akun. */
private fun infoNav(nav: NavHostController, pool: ConnectionPool): Request.Builder = Request.Builder(
    { nav.popBackStack() },
    { route: Any -> nav.navigate(route) },
    { go: Go -> route(go, null)?.let { nav.navigate(it) } },
    { nav.navigate(R.PriceList) },
    { kind: String, index: Int -> nav.navigate(R.Buy(kind, index)) },
    { nav.toHome() },
    pool.delegate,
)

/** Aksi navigasi layar pengaturan. */
private fun settingsNav(nav: NavHostController, pool: ConnectionPool): Request.Builder = Request.Builder(
    { nav.popBackStack() },
    { nav.navigate(R.Account) },
    { nav.navigate(R.NewPin) },
    pool.delegate,
    { nav.toLogin() },
)

/** AuthVm dicakup ke entri grafik [R.Auth] agar satu instance dipakai bersama layar auth. */
@Composable
fun AuthScreen(
    nav: NavHostController,
    entry: NavBackStackEntry,
    app: SinarApp,
    pool: ConnectionPool,
    render: @Composable (vm: AuthVm, nav: AuthNav) -> Unit,
) {
    // Keyed on entry so each auth destination looks up the R.Auth graph entry again. Scoping the
    // view model to that graph entry lets Login, Pin and Register share one AuthVm and its saved
    // state. The lookup throws if R.Auth is not on the back stack.
    val authEntry = remember(entry) { nav.getBackStackEntry<R.Auth>() }
    val vm: AuthVm = viewModel(authEntry) { AuthVm(app, authEntry.savedStateHandle) }
    render(vm, nav.authNav(pool) { nav.authNext(it) })
}

/**
 * Menyiapkan app menu: drawer + dialog logout; konfigurasi dimuat ulang
 * setiap kali menu dibuka atau ditutup.
 */
@Composable
fun AppMenuHost(app: SinarApp, menu: AppMenu, nav: NavHostController) {
    // Saveable, so an open logout dialog survives configuration changes.
    var logout by rememberSaveable { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Not saved. It stays null until the first load, which leaves the Website item hidden and cs
    // null.
    var config by remember { mutableStateOf<AppConfig?>(null) }

    // Re-runs on every open or close, and on first composition. Toggling again cancels a load
    // still in flight.
    LaunchedEffect(menu.open) {
        config = app.getConfig()
    }

    if (menu.open) {
        // Uses the first website link with a non-blank URL. With none, the Website item is hidden
        // and its action is a no-op.
        val url = config?.links.orEmpty()
            .firstOrNull { it.kind == "website" && !it.url.isBlank() }
            ?.url
        Drawer(
            cs = config?.cs,
            onClose = { menu.open = false },
            hiddenItems = if (url == null) setOf(MenuItem.Website) else emptySet(),
            onItem = { item ->
                menu.open = false
                when (item) {
                    MenuItem.Website -> url?.let {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                    }
                    MenuItem.Logout -> logout = true
                    else -> item.go?.let { go -> route(go, null)?.let { nav.navigate(it) } }
                }
            },
        )
    }

    if (logout) {
        LogoutDialog(
            onCancel = { logout = false },
            onConfirm = {
                logout = false
                scope.launch {
                    // Logout finishes before navigating, so Login is never shown while the session
                    // is still active. The scope is cancelled if this host leaves composition.
                    app.logout()
                    nav.toLogin()
                }
            },
        )
    }
}

/** Host navigasi utama; menyediakan [LocalAppMenu] ke semua layar. */
@Composable
fun AppNavHost(nav: NavHostController, pool: ConnectionPool) {
    // Throws ClassCastException if the application is not a SinarApp.
    val app = LocalContext.current.applicationContext as SinarApp
    // One AppMenu instance is provided to every screen and to AppMenuHost, so a screen opening it
    // is seen by the drawer.
    val menu = remember { AppMenu() }
    CompositionLocalProvider(LocalAppMenu provides menu) {
        // The app starts in the auth graph, whose first screen is Login.
        NavHost(navController = nav, startDestination = R.Auth()) {
            navigation<R.Auth>(startDestination = R.Login) {
                composable<R.Login> { entry ->
                    AuthScreen(nav, entry, app, pool) { vm, authNav -> LoginScreen(vm, authNav) }
                }
                composable<R.Pin> { entry ->
                    AuthScreen(nav, entry, app, pool) { vm, authNav -> PinScreen(vm, authNav) }
                }
                composable<R.Register> { entry ->
                    AuthScreen(nav, entry, app, pool) { vm, authNav -> RegisterScreen(vm, authNav) }
                }
            }
            composable<R.Home> {
                HomeScreen(onGo = { go, tile -> route(go, tile)?.let { nav.navigate(it) } })
            }
            composable<R.History> { HistoryScreen(historyNav(nav)) }
            composable<R.Downlines> { DownlineScreen(downlineNav(nav)) }
            composable<R.Deposit> { DepositScreen(depositNav(nav, pool)) }
            composable<R.Account> { AccountScreen(infoNav(nav, pool)) }
            composable<R.Settings> { SettingsScreen(settingsNav(nav, pool)) }
        }
        AppMenuHost(app, menu, nav)
    }
}
