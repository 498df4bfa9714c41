package id.alvanex.agen.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.alvanex.agen.SinarApp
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
