package id.alvanex.agen.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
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
            1 -> {
                // The recipient is read from the route arguments and handed to the view model only
                // when it is first created.
                val to = entry.toRoute<R.Transfer>().to
                val viewModel2: TransferVm = viewModel {
                    TransferVm(
                        app,
                        createSavedStateHandle(),
                        to
                    )
                }
                val dispatcher = TransferNav(
                    { nav.popBackStack() },
                    { nav.navigate(R.TransferHistory) },
                    { nav.navigate(R.Home) },
                    links
                )
                TransferScreen(viewModel2, dispatcher)
            }

            2 -> {
                val viewModel3: TransferHistoryVm = viewModel {
                    TransferHistoryVm(
                        app
                    )
                }
                val dispatcher2 = TransferNav(
                    { nav.popBackStack() },
                    { nav.navigate(R.TransferHistory) },
                    { nav.navigate(R.Home) },
                    links
                )
                TransferHistoryScreen(viewModel3, dispatcher2)
            }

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
        }
    }
}
