package id.alvanex.agen.ui

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.f00.HomeNav
import id.alvanex.agen.ui.f00.HomeScreen
import id.alvanex.agen.ui.f00.HomeVm
import id.alvanex.agen.ui.f00.TRANSAKSI
import id.alvanex.agen.ui.f00.Tile
import id.alvanex.agen.ui.f01.AuthVm
import id.alvanex.agen.ui.f01.ConfirmPinScreen
import id.alvanex.agen.ui.f01.CreatePinScreen
import id.alvanex.agen.ui.f01.ForgotPinScreen
import id.alvanex.agen.ui.f01.LoginScreen
import id.alvanex.agen.ui.f01.OtpScreen
import id.alvanex.agen.ui.f01.ProfileScreen
import id.alvanex.agen.ui.f01.ReferralScreen
import id.alvanex.agen.ui.f01.RegisterScreen
import id.alvanex.agen.ui.f01.ResetPinScreen
import id.alvanex.agen.ui.f01.TermsScreen
import id.alvanex.agen.ui.f01.WelcomeScreen
import id.alvanex.agen.ui.f02.BuyScreen
import id.alvanex.agen.ui.f02.BuyVm
import id.alvanex.agen.ui.f02.Prefill
import id.alvanex.agen.ui.f02.Wallet
import id.alvanex.agen.ui.f05.DepositHistoryScreen
import id.alvanex.agen.ui.f05.DepositHistoryVm
import id.alvanex.agen.ui.f05.DepositScreen
import id.alvanex.agen.ui.f05.DepositStatusScreen
import id.alvanex.agen.ui.f05.DepositStatusVm
import id.alvanex.agen.ui.f05.DepositVm
import id.alvanex.agen.ui.f07.TransferHistoryVm
import id.alvanex.agen.ui.f07.TransferVm
import id.alvanex.agen.ui.f09.AccountScreen
import id.alvanex.agen.ui.f09.AccountVm
import id.alvanex.agen.ui.f09.ChangePinScreen
import id.alvanex.agen.ui.f09.ChangePinVm
import id.alvanex.agen.ui.f09.CsSheet
import id.alvanex.agen.ui.f09.DeleteScreen
import id.alvanex.agen.ui.f09.DeleteVm
import id.alvanex.agen.ui.f09.InfoScreen
import id.alvanex.agen.ui.f09.InfoVm
import id.alvanex.agen.ui.f09.LockScreen
import id.alvanex.agen.ui.f09.LockVm
import id.alvanex.agen.ui.f09.PriceListScreen
import id.alvanex.agen.ui.f09.PriceListVm
import id.alvanex.agen.ui.f09.SettingsScreen
import id.alvanex.agen.ui.f09.SettingsVm
import kotlin.uuid.TransferHistoryScreen
import kotlin.uuid.TransferScreen
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Headers
import okhttp3.Request

// Content of a navigation destination; classId selects which route is shown.
class InfoRoutesContent(
    val app: SinarApp,
    val nav: NavHostController,
    val links: ConnectionPool,
    val classId: Int,
) {
    /**
     * Takes the same arguments with nav and app swapped and forwards them unchanged to the primary
     * constructor.
     */
    constructor(nav: NavHostController, app: SinarApp, links: ConnectionPool, classId: Int) :
        this(app, nav, links, classId)

    /**
     * Silences warnings from casting links.delegate to () -> Unit; at runtime only the function
     * arity of that cast is checked.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Values 0 to 24 each pick one destination, and any other classId falls through to the
        // lock screen.
        when (classId) {
            0 -> {
                val viewModel: InfoVm = viewModel {
                    InfoVm(
                        app.container.info,
                        app.container.json,
                        app.container.api
                    )
                }
                InfoScreen(vm = viewModel, nav = infoNav(nav, links))
            }

            1 -> {
                // The recipient is read from the route arguments and handed to the view model only
                // when it is first created.
                val to = entry.toRoute<R.Transfer>().to
                val viewModel2: TransferVm = viewModel {
                    TransferVm(
                        app.container.trx,
                        app.container.json,
                        to
                    )
                }
                val dispatcher = Dispatcher(
                    { nav.popBackStack() },
                    { nav.navigate(R.TransferHistory) },
                    { nav.navigate(R.Home) },
                    links.delegate as () -> Unit
                )
                TransferScreen(viewModel2, dispatcher)
            }

            2 -> {
                val viewModel3: TransferHistoryVm = viewModel {
                    TransferHistoryVm(
                        app.container.trx,
                        app.container.json
                    )
                }
                val dispatcher2 = Dispatcher(
                    { nav.popBackStack() },
                    { nav.navigate(R.TransferHistory) },
                    { nav.navigate(R.Home) },
                    links.delegate as () -> Unit
                )
                TransferHistoryScreen(viewModel3, dispatcher2)
            }

            3 -> {
                // The auth view model is scoped to this back stack entry.
                val viewModel4: AuthVm = viewModel(viewModelStoreOwner = entry) {
                    AuthVm(
                        app.container.authRepo,
                        app.container.auth,
                        app.container.session,
                        app.container.db,
                        app.container.json,
                        app.container.jwt
                    )
                }
                // Auth screens navigate straight to whatever route they are given, with no extra
                // back stack handling here.
                val authNav = authNav(nav, links) { route -> nav.navigate(route) }
                Headers.PinScreen(viewModel4, authNav)
            }

            4 -> {
                val viewModel5: HomeVm = viewModel {
                    val container = app.container
                    HomeVm(container.session, container.api, container.json, container.settings)
                }
                // The sheet flag is saveable, so an open support sheet stays open after the
                // activity is recreated.
                var showCs = rememberSaveable { mutableStateOf(false) }
                val homeNav = HomeNav(
                    { route, _ -> nav.navigate(route) },
                    { route ->
                        if (route == R.Cs) {
                            showCs.value = true
                        } else {
                            nav.navigate(route)
                        }
                    },
                    0
                )
                HomeScreen(vm = viewModel5, nav = homeNav)
                if (showCs.value) {
                    val config = viewModel5.config
                    val cs = links.delegate as () -> Unit
                    // Clearing the flag removes the sheet on the next recomposition, and the home
                    // screen below stays as it was.
                    val closeSheet = { showCs.value = false }
                    CsSheet(config, cs, closeSheet)
                }
            }

            5 -> {
                val buy = entry.toRoute<R.Buy>()
                val product = buy.product
                // A prefill exists only when the route carries a product; a missing dest becomes
                // an empty string, and confirm is passed through as given.
                val prefill = if (product != null) {
                    Prefill(buy.dest ?: "", product, buy.confirm)
                } else {
                    null
                }
                // The factory runs only when no BuyVm exists in the store yet, so brand and
                // prefill from later recompositions of this entry are not applied.
                val viewModel6: BuyVm = viewModel {
                    BuyVm(
                        app.container.trx,
                        app.container.json,
                        buy.brand,
                        prefill
                    )
                }
                val home: () -> Unit = { nav.navigate(R.Home) }
                val deposit: () -> Unit = { nav.navigate(R.Deposit) }
                val cs = links.delegate as () -> Unit
                val complain = { id: String -> nav.navigate(R.Complain(id)) }
                val history: () -> Unit = { nav.navigate(R.History) }
                val buyNav = Request.Builder(0)
                buyNav.url = home
                buyNav.method = deposit
                buyNav.headers = cs
                buyNav.body = complain
                buyNav.tags = history
                val brand = buy.brand
                // First menu tile of the same brand that has an image.
                val firstOrNull = ArrayList<Tile>().apply {
                    // Flattens every group's tiles in order, so the first match follows group
                    // order and then tile order within a group.
                    for (group in TRANSAKSI) {
                        addAll(group.tiles)
                    }
                }.firstOrNull { it.brand == brand && it.img != null }
                // img cannot be null here because the search above accepted only tiles with an
                // image; with no matching tile the screen gets no wallet.
                val wallet = if (firstOrNull != null) {
                    Wallet(firstOrNull.label, firstOrNull.img!!)
                } else {
                    null
                }
                BuyScreen(viewModel6, buyNav, wallet)
            }

            6 -> {
                val viewModel7: DepositVm = viewModel {
                    DepositVm(
                        app.container.topupRepo,
                        app.container.json,
                        app.container.passkey,
                        app.container.webAuth,
                        app.container.tabMenyala,
                        0
                    )
                }
                // Deposit, deposit status and deposit history each build their own depositNav from
                // the same nav and links.
                val depositNav = depositNav(nav, links)
                DepositScreen(
                    vm = viewModel7,
                    nav = depositNav
                )
            }

            7 -> {
                // The status id comes from the route arguments and is fixed into the view model
                // only when that view model is first created.
                val statusId = entry.toRoute<R.DepositStatus>().statusId
                // Keying by statusId gives each status its own view model in the store, so opening
                // a second status under the same owner does not reuse one built for an earlier id.
                val viewModel8: DepositStatusVm = viewModel(key = statusId) {
                    DepositStatusVm(
                        app.container.topupRepo,
                        app.container.json,
                        statusId
                    )
                }
                val depositNav2 = depositNav(nav, links)
                DepositStatusScreen(
                    vm = viewModel8,
                    nav = depositNav2
                )
            }

            8 -> {
                val viewModel9: DepositHistoryVm = viewModel {
                    DepositHistoryVm(
                        app.container.topupRepo,
                        app.container.json,
                        app.container.settings
                    )
                }
                val depositNav3 = depositNav(nav, links)
                DepositHistoryScreen(
                    vm = viewModel9,
                    nav = depositNav3
                )
            }

            // Routes 9 to 19 share one AuthScreen setup and differ only in the screen drawn with
            // its view model and auth callbacks.
            9 -> AuthScreen(nav, entry, app, links) { vm, authNav -> WelcomeScreen(vm, authNav) }

            10 -> AuthScreen(nav, entry, app, links) { vm, authNav -> LoginScreen(vm, authNav) }

            11 -> AuthScreen(nav, entry, app, links) { vm, authNav -> RegisterScreen(vm, authNav) }

            12 -> AuthScreen(nav, entry, app, links) { vm, authNav -> OtpScreen(vm, authNav) }

            13 -> AuthScreen(nav, entry, app, links) { vm, authNav -> CreatePinScreen(vm, authNav) }

            14 -> AuthScreen(nav, entry, app, links) { vm, authNav -> ConfirmPinScreen(vm, authNav) }

            15 -> AuthScreen(nav, entry, app, links) { vm, authNav -> ForgotPinScreen(vm, authNav) }

            16 -> AuthScreen(nav, entry, app, links) { vm, authNav -> ResetPinScreen(vm, authNav) }

            17 -> AuthScreen(nav, entry, app, links) { vm, authNav -> ProfileScreen(vm, authNav) }

            18 -> AuthScreen(nav, entry, app, links) { vm, authNav -> ReferralScreen(vm, authNav) }

            19 -> AuthScreen(nav, entry, app, links) { vm, authNav -> TermsScreen(vm, authNav) }

            20 -> {
                val viewModel10: AccountVm = viewModel {
                    AccountVm(
                        app.container.info,
                        app.container.json
                    )
                }
                AccountScreen(vm = viewModel10, nav = infoNav(nav, links))
            }

            21 -> {
                val viewModel11: PriceListVm = viewModel {
                    PriceListVm(
                        app.container.info,
                        app.container.json
                    )
                }
                PriceListScreen(vm = viewModel11, nav = infoNav(nav, links))
            }

            22 -> {
                val viewModel12: SettingsVm = viewModel {
                    SettingsVm(
                        app.container.session,
                        app.container.settings,
                        app.container.authRepo,
                        app.container.webAuth,
                        app.container.db,
                        app.container.app
                    )
                }
                // Settings, change PIN and delete account each build a fresh settingsNav from the
                // same nav and links.
                val settingsNav2 = settingsNav(nav, links)
                SettingsScreen(vm = viewModel12, nav = settingsNav2)
            }

            23 -> {
                val viewModel13: ChangePinVm = viewModel {
                    ChangePinVm(
                        app.container.authRepo,
                        app.container.session
                    )
                }
                val settingsNav3 = settingsNav(nav, links)
                ChangePinScreen(vm = viewModel13, nav = settingsNav3)
            }

            24 -> {
                val viewModel14: DeleteVm = viewModel {
                    DeleteVm(
                        app.container.authRepo,
                        app.container.session,
                        app.container.db
                    )
                }
                val settingsNav4 = settingsNav(nav, links)
                DeleteScreen(vm = viewModel14, nav = settingsNav4)
            }

            else -> {
                val localActivity = LocalActivity.current
                val activity2 = localActivity
                // Back on the lock screen leaves the app instead of skipping the lock.
                val finishActivity: () -> Unit = { activity2?.finish() }
                // While this destination is shown, this handler takes the back press in place of
                // the default pop. When no activity is available, the press is consumed and
                // nothing happens.
                BackHandler(onBack = finishActivity)
                val viewModel15: LockVm = viewModel {
                    LockVm(app.container.auth, app.container.session)
                }
                // Unlocking pops only the lock destination, which shows again whatever screen lay
                // below it.
                val onUnlock: () -> Unit = { nav.popBackStack() }
                LockScreen(viewModel15, onUnlock, links.delegate as () -> Unit)
            }
        }
    }
}
