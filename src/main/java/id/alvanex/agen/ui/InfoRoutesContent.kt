package id.alvanex.agen.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.lifecycle.createSavedStateHandle
import androidx.navigation.toRoute
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.components.BottomTab
import id.alvanex.agen.ui.f00.HomeNav
import id.alvanex.agen.ui.f00.HomeScreen
import id.alvanex.agen.ui.f00.HomeVm
import id.alvanex.agen.ui.f05.DepositHistoryScreen
import id.alvanex.agen.ui.f05.DepositHistoryVm
import id.alvanex.agen.ui.f05.DepositScreen
import id.alvanex.agen.ui.f05.DepositStatusScreen
import id.alvanex.agen.ui.f05.DepositStatusVm
import id.alvanex.agen.ui.f05.DepositVm

// Content of a navigation destination; classId selects which route is shown.
class InfoRoutesContent(
    val app: SinarApp,
    val nav: NavHostController,
    val links: () -> Unit,
    val classId: Int,
) {
    /**
     * Takes the same arguments with nav and app swapped and forwards them unchanged to the primary
     * constructor.
     */
    constructor(nav: NavHostController, app: SinarApp, links: () -> Unit, classId: Int) :
        this(app, nav, links, classId)

    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // Values 0 to 24 each pick one destination, and any other classId falls through to the
        // lock screen.
        when (classId) {
            4 -> {
                val viewModel5: HomeVm = viewModel {
                    HomeVm(app)
                }
                val homeNav = HomeNav(
                    { go, tile -> route(go, tile)?.let { nav.navigate(it) } },
                    { tab ->
                        // CS opens WhatsApp until the CS sheet (f09) is in the build.
                        if (tab == BottomTab.Cs) {
                            links()
                        } else {
                            nav.navigate(if (tab == BottomTab.Info) R.Info else if (tab == BottomTab.Messenger) R.Messenger else R.History)
                        }
                    },
                )
                HomeScreen(vm = viewModel5, nav = homeNav)
            }

            6 -> {
                val viewModel7: DepositVm = viewModel { InfoRoutesViewModel(app, 12)(this) as DepositVm }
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
                val statusId = entry.toRoute<R.DepositStatus>().id
                // Keying by statusId gives each status its own view model in the store, so opening
                // a second status under the same owner does not reuse one built for an earlier id.
                val viewModel8: DepositStatusVm = viewModel(key = statusId) { DepositStatusVm(app, statusId) }
                val depositNav2 = depositNav(nav, links)
                DepositStatusScreen(
                    vm = viewModel8,
                    nav = depositNav2
                )
            }

            8 -> {
                val viewModel9: DepositHistoryVm = viewModel { InfoRoutesViewModel(app, 13)(this) as DepositHistoryVm }
                val depositNav3 = depositNav(nav, links)
                DepositHistoryScreen(
                    vm = viewModel9,
                    nav = depositNav3
                )
            }
        }
    }
}
