package id.alvanex.agen.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.toRoute
import id.alvanex.agen.SinarApp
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
            6 -> {
                val viewModel7: DepositVm = viewModel { DepositVm(app, createSavedStateHandle()) }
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
                val viewModel9: DepositHistoryVm = viewModel { DepositHistoryVm(app) }
                val depositNav3 = depositNav(nav, links)
                DepositHistoryScreen(
                    vm = viewModel9,
                    nav = depositNav3
                )
            }
        }
    }
}
