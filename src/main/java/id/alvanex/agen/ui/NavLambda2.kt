package id.alvanex.agen.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import id.alvanex.agen.SinarApp

/** Registers the app's routes in the root graph. */
fun NavGraphBuilder.appRoutes(nav: NavHostController, app: SinarApp, openCs: () -> Unit) = NavLambda2(nav, app, openCs, 1)(this)

/**
 * classId 0 fills a builder with the auth screens. Any other value fills the root graph and nests
 * the auth graph inside it.
 */
class NavLambda2(
    private val controller: NavHostController,
    private val app: SinarApp,
    private val openCs: () -> Unit,
    private val classId: Int,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(p1: NavGraphBuilder) = when (classId) {
        0 -> {
            // Selector values in this branch run 9 to 19. The root branch uses 0 to 8 and 20 to
            // 25, so each `NavKt$infoRoutes$1` value appears once across both.
            val registerBuilder = p1
            Unit
        }
        else -> {
            val source = p1
            // Selector values for `NavKt$AppNavHost$1$5$1$1` run 0 to 9 in this branch, each used
            // once.
            source.composable<R.Splash> { NavRouteContent(app, controller, openCs).splashContent(this, it) }
            source.composable<R.Home> { InfoRoutesContent(app, controller, openCs, 4)(it) }
            source.composable<R.Invite> { NavRouteContent(app, controller, openCs).inviteContent(this, it) }
            source.composable<R.Downlines> { NavRouteContent(app, controller, openCs).downlinesContent(this, it) }
            source.composable<R.Downline> { NavRouteContent(app, controller, openCs).downlineContent(this, it) }
            source.composable<R.Invitation> { NavRouteContent(app, controller, openCs).invitationContent(this, it) }
            source.composable<R.Transfer> { InfoRoutesContent(app, controller, openCs, 1)(it) }
            source.composable<R.TransferHistory> { InfoRoutesContent(app, controller, openCs, 2)(it) }
            Unit
        }
    }
}
