/*
 * Maps menu destinations and auth results to the `R` routes and bundles navigation lambdas for
 * each feature screen. A drawer pick goes through `route()` to `nav.navigate`, and an auth result
 * `Next` goes through `authNext` to its route. `AppNavHost` creates one `AppMenu`, provides it
 * through `LocalAppMenu`, and hands it to the four-argument `AppNavHost`. `AppMenuHost` watches
 * that menu's `open` flag to show the drawer and reload the config. `AuthScreen` ties one `AuthVm`
 * to the `R.Auth` back stack entry, so every auth screen under it shares the same view model
 * state.
 */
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
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.f01.AuthNav
import id.alvanex.agen.ui.f01.AuthVm
import id.alvanex.agen.platform.shareText
import id.alvanex.agen.ui.f06.DownlineNav
import id.alvanex.core.api.Invite
import id.alvanex.agen.ui.f01.Next
import id.alvanex.agen.ui.f01.PinMode
import id.alvanex.agen.ui.f05.DepositNav
import id.alvanex.agen.ui.components.AppMenu
import id.alvanex.agen.ui.components.HomeTab
import id.alvanex.agen.ui.components.LocalAppMenu
import id.alvanex.agen.ui.f00.Go
import id.alvanex.agen.ui.f00.LogoutDialog
import id.alvanex.agen.ui.f00.MenuItem
import id.alvanex.agen.ui.f00.Tile
import id.alvanex.agen.ui.f03.HistoryNav
import id.alvanex.agen.ui.f09.InfoNav
import id.alvanex.agen.ui.f09.SettingsNav
import id.alvanex.core.api.AppConfig
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Trx
import kotlinx.coroutines.launch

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
    // The wallet route needs a brand from the tile. With a null tile, or a tile with no brand, it
    // returns null and nothing navigates. The drawer always passes null, so picking `Ewallet`
    // there does nothing.
    Go.Ewallet -> tile?.brand?.let { R.Buy("Wallet", brand = it) }
    // `Pulsa`, `Data` and `Paket` open the same `Prepaid` screen on tabs 0, 1 and 2. Destinations
    // not listed here fall back to `SCREENS`, and any that are missing from both give null.
    Go.Pulsa -> R.Buy("Prepaid", tab = 0)
    Go.Data -> R.Buy("Prepaid", tab = 1)
    Go.Paket -> R.Buy("Prepaid", tab = 2)
    Go.Pln -> R.Buy("Pln")
    else -> SCREENS[go]
}

/** Mengarahkan hasil navigasi auth [Next] ke rute [R] di grafik. */
fun NavHostController.authNext(next: Next) {
    // Most results use `launchSingleTop`, so repeating the same result does not push a second copy
    // of the screen on top of itself.
    when (next) {
        Next.Login -> toLogin()
        Next.Pin -> navigate(R.Pin) { launchSingleTop = true }
        Next.NewDevice -> navigate(R.NewDevice) { launchSingleTop = true }
        Next.Locked -> navigate(R.Locked) { launchSingleTop = true }
        // `popUpTo(0)` clears the whole back stack first, so pressing back from Home cannot return
        // to the auth screens.
        Next.Home -> navigate(R.Home) { popUpTo(0); launchSingleTop = true }
        Next.Registered -> navigate(R.Registered) { launchSingleTop = true }
        Next.Form -> toRegister()
        Next.ResetCode -> navigate(R.ResetCode) { launchSingleTop = true }
        Next.ResetExpired -> navigate(R.ResetExpired) { launchSingleTop = true }
        Next.NewPin -> navigate(R.NewPin) { launchSingleTop = true }
        // This pops `Login` and every entry above it before pushing `ResetDone`. Back from
        // `ResetDone` then lands below the login and reset screens.
        Next.ResetDone -> navigate(R.ResetDone) { popUpTo(R.Login) { inclusive = true } }
    }
}

/** Ke layar login tanpa menumpuk. */
fun NavHostController.toLogin() {
    // If Login is already the current screen, nothing happens, so a second Login is never pushed.
    if (currentDestination?.hasRoute(R.Login::class) == true) return
    // `popBackStack` returns false when no `Login` entry exists. Only then does it push a fresh
    // one.
    if (!popBackStack<R.Login>(inclusive = false)) navigate(R.Login) { launchSingleTop = true }
}

/** Ke beranda; memakai entri yang sudah ada di back stack bila ada. */
fun NavHostController.toHome() {
    // This works the same way as `toLogin`, but with no current-screen check and no
    // `launchSingleTop` on the fresh push.
    if (!popBackStack<R.Home>(inclusive = false)) navigate(R.Home)
}

/** Aksi navigasi layar deposit. */
fun depositNav(nav: NavHostController, openCs: () -> Unit): DepositNav = DepositNav(
    { nav.popBackStack() },
    { route: Any -> nav.navigate(route) },
    { nav.navigate(R.DepositHistory) },
    openCs,
)

/** Kembali ke layar daftar bila ada di back stack. */
private fun NavHostController.toRegister() {
    // This only ever pops back to `Register`. If `Register` is not in the back stack, the
    // `popBackStack` result is ignored and the user stays where they are.
    if (currentDestination?.hasRoute(R.Register::class) == true) return
    popBackStack<R.Register>(inclusive = false)
}

/**
 * Menyiapkan app menu: drawer + dialog logout; konfigurasi dimuat ulang
 * setiap kali menu dibuka atau ditutup.
 */
@Composable
fun AppMenuHost(app: SinarApp, menu: AppMenu, nav: NavHostController) {
    // The flag survives configuration changes. The whole state object is handed to `AppMenuLogout`
    // so that it can read or reset the flag itself.
    val logoutState = rememberSaveable { mutableStateOf(false) }
    var logout by logoutState
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The config is held only in memory and starts as null, so the drawer first renders without
    // the customer-service data or the website link.
    val configState = remember { mutableStateOf<AppConfig?>(null) }
    val config by configState

    // The effect is keyed on `menu.open`, so it restarts and reloads the config each time the
    // drawer opens or closes.
    LaunchedEffect(menu.open) {
        AppMenuConfigLoader(app, configState)
    }

    if (menu.open) {
        // Takes the first link of kind "website" with a non-blank URL. If there is none, the
        // Website item is hidden, so its handler is only reachable when `url` is non-null.
        val url = config?.links.orEmpty()
            .firstOrNull { it.kind == "website" && !it.url.isBlank() }
            ?.url
        DrawerMenu(
            cs = config?.cs,
            onDismiss = { menu.open = false },
            hidden = if (url == null) setOf(MenuItem.Website) else emptySet(),
            onSelect = { item ->
                menu.open = false
                when (item) {
                    // The URL opens with `ACTION_VIEW` from the composition context. No activity
                    // check is made before starting it.
                    MenuItem.Website -> url?.let {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                    }
                    MenuItem.Logout -> logout = true
                    // The home tab is reset to `Transaksi` before returning to an existing Home
                    // entry, so Home never reopens on a tab left over from before.
                    MenuItem.Home -> { menu.homeTab = HomeTab.Transaksi; nav.toHome() }
                    else -> item.go?.let { go -> route(go, null)?.let { nav.navigate(it) } }
                }
            },
        )
    }

    // Closing the dialog only clears the flag. Confirming launches the logout in the composition
    // scope, so it is cancelled if this host leaves composition.
    if (logout) {
        LogoutDialog(
            close = { logout = false },
            confirm = {
                scope.launch {
                    AppMenuLogout(app, nav, logoutState)
                }
            },
        )
    }
}
/** Aksi navigasi layar riwayat. */
fun historyNav(nav: NavHostController): HistoryNav = HistoryNav(
    { nav.popBackStack() },
    { route: Any -> nav.navigate(route) },
    { nav.navigate(R.Mutations) },
    { nav.toHome() },
    { id: String -> NavigateActions(nav, 4)(id) },
    { trx: Trx, catalog: Catalog?, retry: Boolean -> BuyAgainNavigation(0, nav)(trx, catalog, retry) },
)

/** Aksi navigasi layar info akun. */
fun infoNav(nav: NavHostController, openCs: () -> Unit): InfoNav = InfoNav(
    { nav.popBackStack() },
    NavigateActions(nav, 4),
    NavigateActions(nav, 7),
    { nav.navigate(R.TransferHistory) },
    PickNavigation(nav, 1),
    openCs,
)

/** Aksi navigasi layar pengaturan. */
fun settingsNav(nav: NavHostController, openCs: () -> Unit): SettingsNav = SettingsNav(
    { nav.popBackStack() },
    { nav.navigate(R.ChangePin) },
    { nav.navigate(R.DeleteAccount) },
    openCs,
    { nav.navigate(R.Auth(false)) { NavigateActions(nav, 10)(this) } },
)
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
    // The lookup is cached per `entry`. `getBackStackEntry` throws if no `R.Auth` entry is in the
    // back stack, so this screen must be nested under that graph.
    val authEntry = remember(entry) { nav.getBackStackEntry<R.Auth>() }
    // Because the view model is scoped to the `R.Auth` entry's store, this factory only runs when
    // that entry has no `AuthVm` yet. Sibling auth screens reuse the same instance.
    val vm: AuthVm = viewModel(authEntry) {
        AuthVm(app, authEntry.savedStateHandle).apply {
            // When the route's `pin` argument is true, the new view model starts in
            // `PinMode.Bound` with no PIN error. This is applied once, at creation.
            if (authEntry.toRoute<R.Auth>().pin) {
                mode = PinMode.Bound
                pinError = null
            }
        }
    }
    // Results from auth screens are routed through `authNext`. Other actions such as login,
    // register or deposit navigate directly through `authNav`.
    render(vm, nav.authNav(openCs) { nav.authNext(it) })
}

/** Aksi navigasi layar downline. */
internal fun downlineNav(nav: NavHostController): DownlineNav = DownlineNav(
    { nav.popBackStack() },
    { phone: String, name: String -> nav.navigate(R.Invite(phone, name)) },
    { id: String -> nav.navigate(R.Transfer(id)) },
    { code: String -> NavigateActions(nav, 0)(code) },
    { invite: Invite -> NavigateActions(nav, 2)(invite) },
    { invite: Invite -> invite.shareText?.let { shareText(nav.context, it) } },
    // No route shows one downline's own history; its transfers are in the transfer history.
    { _: String -> nav.navigate(R.TransferHistory) },
)

/** Host navigasi utama; menyediakan [LocalAppMenu] ke semua layar. */
@Composable
fun AppNavHost(nav: NavHostController, openCs: () -> Unit) {
    // This cast requires the application object to be a `SinarApp`. Any other application class
    // throws here.
    val app = LocalContext.current.applicationContext as SinarApp
    // One `AppMenu` is kept for the life of this composition and shared through `LocalAppMenu`. It
    // is not saved, so a recreated activity starts with a fresh menu.
    val menu = remember { AppMenu() }
    CompositionLocalProvider(LocalAppMenu provides menu) {
        AppNavHost(app, openCs, menu, nav)
    }
}
