/*
 * Renders one screen of the app for a navigation back stack entry, picked by the integer classId
 * fixed at construction. Each branch gets its screen's view model from the Compose viewModel
 * factory, which builds the model only the first time for its owner. Where the screen needs route
 * arguments, the branch reads them from the entry. It then wraps NavHostController calls into the
 * navigation callback object that the screen takes. openCs goes to every branch, cases 9 to 19 all
 * go through AuthScreen, and any classId not listed falls through to the lock screen.
 */
package id.alvanex.agen.ui

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.createSavedStateHandle
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.lifecycle.createSavedStateHandle
import androidx.navigation.toRoute
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.f07.TransferHistoryScreen
import id.alvanex.agen.ui.f07.TransferHistoryVm
import id.alvanex.agen.ui.f07.TransferNav
import id.alvanex.agen.ui.f07.TransferScreen
import id.alvanex.agen.ui.f07.TransferVm
import id.alvanex.agen.ui.components.BottomTab
import id.alvanex.agen.ui.f00.HomeNav
import id.alvanex.agen.ui.f00.HomeScreen
import id.alvanex.agen.ui.f00.HomeVm
import id.alvanex.agen.ui.f01.AuthVm
import id.alvanex.agen.ui.f01.ForgotScreen
import id.alvanex.agen.ui.f01.LockedScreen
import id.alvanex.agen.ui.f01.LoginScreen
import id.alvanex.agen.ui.f01.NewDeviceScreen
import id.alvanex.agen.ui.f01.NewPinScreen
import id.alvanex.agen.ui.f01.PinMode
import id.alvanex.agen.ui.f01.PinScreen
import id.alvanex.agen.ui.f01.RegisterScreen
import id.alvanex.agen.ui.f01.RegisteredScreen
import id.alvanex.agen.ui.f01.ResetCodeScreen
import id.alvanex.agen.ui.f01.ResetDoneScreen
import id.alvanex.agen.ui.f01.ResetExpiredScreen
import id.alvanex.agen.ui.f05.DepositHistoryScreen
import id.alvanex.agen.ui.f05.DepositHistoryVm
import id.alvanex.agen.ui.f05.DepositScreen
import id.alvanex.agen.ui.f05.DepositStatusScreen
import id.alvanex.agen.ui.f05.DepositStatusVm
import id.alvanex.agen.ui.f05.DepositVm
import id.alvanex.agen.ui.f00.HomeMenuKt.TRANSAKSI
import id.alvanex.agen.ui.f00.Tile
import id.alvanex.agen.ui.f02.BuyNav
import id.alvanex.agen.ui.f02.BuyScreen
import id.alvanex.agen.ui.f02.BuyVm
import id.alvanex.agen.ui.f01.CapturedCallback
import id.alvanex.agen.ui.f02.Prefill
import id.alvanex.agen.ui.f02.Wallet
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

// Content of a navigation destination; classId selects which route is shown.
class InfoRoutesContent(
    val app: SinarApp,
    val nav: NavHostController,
    val openCs: () -> Unit,
    val classId: Int,
) {
    /**
     * Takes the same four values with nav and app swapped and passes them to the primary
     * constructor unchanged, so both argument orders produce an identical instance.
     */
    constructor(nav: NavHostController, app: SinarApp, openCs: () -> Unit, classId: Int) :
        this(app, nav, openCs, classId)

    /**
     * Recomposes with the same classId for the object's lifetime, so one instance always shows the
     * same kind of screen, whatever entry it is given.
     */
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        when (classId) {
            1 -> {
                // toRoute rebuilds the typed route from the entry's arguments, and its to value
                // goes to the view model when the model is created.
                val to = entry.toRoute<R.Transfer>().to
                val viewModel2: TransferVm = viewModel {
                    // createSavedStateHandle reads the saved-state owner from the creation extras,
                    // so the owner supplying them must support saved state.
                    TransferVm(
                        app,
                        createSavedStateHandle(),
                        to
                    )
                }
                // TransferNav's arguments are positional: back pops, the second opens transfer
                // history, the third goes home, the last opens customer service. Swapping them
                // would wire the wrong actions.
                val transferNav = TransferNav(
                    { nav.popBackStack() },
                    { nav.navigate(R.TransferHistory) },
                    { nav.navigate(R.Home) },
                    openCs
                )
                // The screen drives navigation only through transferNav, never through nav
                // directly.
                TransferScreen(viewModel2, transferNav)
            }

            // Transfer history gets the same four callbacks as the transfer screen, so its history
            // action pushes another history entry on top of itself.
            2 -> {
                val viewModel3: TransferHistoryVm = viewModel {
                    TransferHistoryVm(
                        app
                    )
                }
                val transferNav = TransferNav(
                    { nav.popBackStack() },
                    { nav.navigate(R.TransferHistory) },
                    { nav.navigate(R.Home) },
                    openCs
                )
                TransferHistoryScreen(viewModel3, transferNav)
            }

            4 -> {
                // Built once per owner, and reused across recompositions and configuration
                // changes.
                val viewModel5: HomeVm = viewModel {
                    HomeVm(app)
                }
                // rememberSaveable keeps the sheet's open state across configuration changes and
                // saved-state restore, so a rotated device still shows the sheet.
                var showCs = rememberSaveable { mutableStateOf(false) }
                // route may return null for a tile, and then nothing is navigated.
                val homeNav = HomeNav(
                    { go, tile -> route(go, tile)?.let { nav.navigate(it) } },
                    { tab ->
                        if (tab == BottomTab.Cs) {
                            // The customer-service tab opens a sheet over the home screen instead
                            // of navigating, so the back stack is unchanged.
                            showCs.value = true
                        } else {
                            // Info and Messenger have their own destinations, and every other tab
                            // (anything besides Cs, Info and Messenger) goes to history.
                            nav.navigate(if (tab == BottomTab.Info) R.Info else if (tab == BottomTab.Messenger) R.Messenger else R.History)
                        }
                    },
                )
                HomeScreen(vm = viewModel5, nav = homeNav)
                // The sheet is composed only while the flag is set, and closeSheet clears it,
                // which removes the sheet on the next recomposition.
                if (showCs.value) {
                    val config = viewModel5.config
                    val cs = openCs
                    val closeSheet = { showCs.value = false }
                    CsSheet(config, cs, closeSheet)
                }
            }

            0 -> {
                val viewModel: InfoVm = viewModel {
                    InfoVm(
                        app
                    )
                }
                // Info, account and price list each build their navigation with infoNav from the
                // same nav and openCs.
                InfoScreen(vm = viewModel, nav = infoNav(nav, openCs))
            }

            20 -> {
                val viewModel10: AccountVm = viewModel {
                    AccountVm(
                        app
                    )
                }
                AccountScreen(vm = viewModel10, nav = infoNav(nav, openCs))
            }

            21 -> {
                val viewModel11: PriceListVm = viewModel {
                    PriceListVm(
                        app
                    )
                }
                PriceListScreen(vm = viewModel11, nav = infoNav(nav, openCs))
            }

            22 -> {
                val viewModel12: SettingsVm = viewModel {
                    SettingsVm(
                        app
                    )
                }
                // Settings, change PIN and delete account each build a fresh settingsNav from the
                // same nav and openCs.
                val settingsNav2 = settingsNav(nav, openCs)
                SettingsScreen(vm = viewModel12, nav = settingsNav2)
            }

            23 -> {
                val viewModel13: ChangePinVm = viewModel {
                    ChangePinVm(
                        app
                    )
                }
                val settingsNav3 = settingsNav(nav, openCs)
                ChangePinScreen(vm = viewModel13, nav = settingsNav3)
            }

            24 -> {
                val viewModel14: DeleteVm = viewModel {
                    DeleteVm(
                        app
                    )
                }
                val settingsNav4 = settingsNav(nav, openCs)
                DeleteScreen(vm = viewModel14, nav = settingsNav4)
            }

            3 -> {
                // The auth view model is scoped to this back stack entry.
                val viewModel4: AuthVm = viewModel(viewModelStoreOwner = entry) {
                    AuthVm(app, createSavedStateHandle()).apply {
                        // These assignments run only inside the initializer, so they apply once
                        // when the model is created and not on later recompositions that reuse it.
                        mode = PinMode.Bound
                        pinError = null
                    }
                }
                // Home pops back to the screen that asked for the PIN again (NavigateActions case 12);
                // the other steps go through authNext.
                val authNav = nav.authNav(openCs) { NavigateActions(nav, 12)(it) }
                PinScreen(viewModel4, authNav)
            }

            // This screen's lambda ignores the view model and takes only the navigation object.
            9 -> AuthScreen(nav, entry, app, openCs) { _, authNav -> ResetExpiredScreen(authNav) }

            // Each auth branch passes AuthScreen a lambda that receives the view model and
            // navigation object AuthScreen supplies.
            10 -> AuthScreen(nav, entry, app, openCs) { vm, authNav -> ResetDoneScreen(vm, authNav) }

            11 -> AuthScreen(nav, entry, app, openCs) { vm, authNav -> LoginScreen(vm, authNav) }

            12 -> AuthScreen(nav, entry, app, openCs) { vm, authNav -> PinScreen(vm, authNav) }

            13 -> AuthScreen(nav, entry, app, openCs) { vm, authNav -> LockedScreen(vm, authNav) }

            14 -> AuthScreen(nav, entry, app, openCs) { vm, authNav -> NewDeviceScreen(vm, authNav) }

            15 -> AuthScreen(nav, entry, app, openCs) { vm, authNav -> RegisterScreen(vm, authNav) }

            16 -> AuthScreen(nav, entry, app, openCs) { vm, authNav -> NewPinScreen(vm, authNav) }

            17 -> AuthScreen(nav, entry, app, openCs) { vm, authNav -> RegisteredScreen(vm, authNav) }

            18 -> AuthScreen(nav, entry, app, openCs) { vm, authNav -> ForgotScreen(vm, authNav) }

            19 -> AuthScreen(nav, entry, app, openCs) { vm, authNav -> ResetCodeScreen(vm, authNav) }

            6 -> {
                // The factory's result is cast to DepositVm, so a factory returning another type
                // fails with ClassCastException at creation.
                val viewModel7: DepositVm = viewModel { RouteVmFactory(app, 12)(this) as DepositVm }
                // Deposit, deposit status and deposit history each build their own depositNav from
                // the same nav and openCs.
                val depositNav = depositNav(nav, openCs)
                DepositScreen(
                    vm = viewModel7,
                    nav = depositNav
                )
            }

            7 -> {
                val statusId = entry.toRoute<R.DepositStatus>().id
                // Keying by statusId gives each status its own model under the same owner; a
                // second status id gets a new instance instead of the first one's.
                val viewModel8: DepositStatusVm = viewModel(key = statusId) { DepositStatusVm(app, statusId) }
                val depositNav2 = depositNav(nav, openCs)
                DepositStatusScreen(
                    vm = viewModel8,
                    nav = depositNav2
                )
            }

            8 -> {
                // Same pattern as the deposit screen: the factory result is cast, with 13 as the
                // argument.
                val viewModel9: DepositHistoryVm = viewModel { RouteVmFactory(app, 13)(this) as DepositHistoryVm }
                val depositNav3 = depositNav(nav, openCs)
                DepositHistoryScreen(
                    vm = viewModel9,
                    nav = depositNav3
                )
            }
            5 -> {
                val buy = entry.toRoute<R.Buy>()
                val product = buy.product
                // A prefill exists only when the route names a product; a missing dest then
                // becomes an empty string and confirm is passed unchanged.
                val prefill = if (product != null) {
                    Prefill(buy.dest ?: "", product, buy.confirm)
                } else {
                    null
                }
                val viewModel6: BuyVm = viewModel {
                    // buy and prefill are read when the model is first created, so later arguments
                    // on a reused model have no effect.
                    CapturedCallback(app, buy, prefill, 4)(this) as BuyVm
                }
                val home: () -> Unit = { nav.navigate(R.Home) }
                val deposit: () -> Unit = { nav.navigate(R.Deposit) }
                // Complaints open the transaction detail for the given id with true as its second
                // argument.
                val complain = { id: String -> nav.navigate(R.TrxDetail(id, true)) }
                val history: () -> Unit = { nav.navigate(R.History) }
                // BuyNav's arguments are positional in the order home, deposit, customer service,
                // complain, history.
                val buyNav = BuyNav(home, deposit, openCs, complain, history)
                val brand = buy.brand
                // First menu tile of the same brand that has an image.
                val firstOrNull = ArrayList<Tile>().apply {
                    for (group in TRANSAKSI) {
                        addAll(group.tiles)
                    }
                }.firstOrNull { it.brand == brand && it.img != null }
                val wallet = if (firstOrNull != null) {
                    // The predicate already required a non-null img; !! only restates that for the
                    // compiler. With no match, wallet is null.
                    Wallet(firstOrNull.label, firstOrNull.img!!)
                } else {
                    null
                }
                BuyScreen(viewModel6, buyNav, wallet)
            }

            else -> {
                // LocalActivity.current is nullable, hence the safe call when finishing.
                val localActivity = LocalActivity.current
                val activity2 = localActivity
                // Back on the lock screen leaves the app instead of skipping the lock.
                val finishActivity: () -> Unit = { activity2?.finish() }
                // BackHandler intercepts system back only while this branch is composed.
                BackHandler(onBack = finishActivity)
                val viewModel15: LockVm = viewModel {
                    LockVm(app)
                }
                // Unlocking pops the lock entry, returning to whatever screen lay beneath it.
                val onUnlock: () -> Unit = { nav.popBackStack() }
                LockScreen(viewModel15, onUnlock, openCs)
            }
        }
    }
}
