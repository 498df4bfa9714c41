/*
 * Builds the app's navigation graph. The appRoutes extension runs AppRoutes with selector 1, which
 * registers the main destinations and then a nested auth graph filled by a second AppRoutes with
 * selector 0. Each destination's content comes from InfoRoutesContent with a numeric selector,
 * from one of NavRouteContent's per-screen methods, or from MessengerComposable. The same
 * controller, app and openCs callback reach every content builder.
 */
package id.alvanex.agen.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import id.alvanex.agen.SinarApp

/** Registers the app's routes in the root graph. */
fun NavGraphBuilder.appRoutes(nav: NavHostController, app: SinarApp, openCs: () -> Unit) = AppRoutes(nav, app, openCs, 1)(this)

/**
 * Being a function of NavGraphBuilder lets an instance be invoked directly on a builder. The value
 * of classId decides which set of destinations it adds.
 */
class AppRoutes(
    private val controller: NavHostController,
    private val app: SinarApp,
    private val openCs: () -> Unit,
    private val classId: Int,
) : (NavGraphBuilder) -> Unit {
    // Any classId other than 0 takes the root branch, so the 1 passed by appRoutes lands there.
    override fun invoke(source: NavGraphBuilder): Unit = when (classId) {
        0 -> {
            // Selector values in this branch run 9 to 19. The root branch uses 0 to 8 and 20 to
            // 25, so each `InfoRoutesContent` value appears once across both.
            // Login + pin.
            source.composable<R.Login> { InfoRoutesContent(controller, app, openCs, 11)(it) }
            source.composable<R.Pin> { InfoRoutesContent(controller, app, openCs, 12)(it) }
            source.composable<R.Locked> { InfoRoutesContent(controller, app, openCs, 13)(it) }
            source.composable<R.NewDevice> { InfoRoutesContent(controller, app, openCs, 14)(it) }
            // Daftar akun (register + buat PIN + terdaftar).
            source.composable<R.Register> { InfoRoutesContent(controller, app, openCs, 15)(it) }
            source.composable<R.NewPin> { InfoRoutesContent(controller, app, openCs, 16)(it) }
            source.composable<R.Registered> { InfoRoutesContent(controller, app, openCs, 17)(it) }
            source.composable<R.Forgot> { InfoRoutesContent(controller, app, openCs, 18)(it) }
            source.composable<R.ResetCode> { InfoRoutesContent(controller, app, openCs, 19)(it) }
            // ResetExpired and ResetDone take 9 and 10, which fill the low end of the 9 to 19 run
            // left open by Login starting at 11.
            source.composable<R.ResetExpired> { InfoRoutesContent(controller, app, openCs, 9)(it) }
            source.composable<R.ResetDone> { InfoRoutesContent(controller, app, openCs, 10)(it) }
            Unit
        }
        else -> {
            // Each destination lambda builds its own NavRouteContent, so these screens share only
            // the three constructor arguments.
            source.composable<R.Splash> { NavRouteContent(app, controller, openCs).splashContent(this, it) }
            source.composable<R.Deposit> { InfoRoutesContent(app, controller, openCs, 6)(it) }
            source.composable<R.DepositStatus> { InfoRoutesContent(app, controller, openCs, 7)(it) }
            source.composable<R.DepositHistory> { InfoRoutesContent(app, controller, openCs, 8)(it) }
            source.composable<R.Commission> { NavRouteContent(app, controller, openCs).commissionContent(this, it) }
            source.composable<R.Exchange> { NavRouteContent(app, controller, openCs).exchangeContent(this, it) }
            source.composable<R.Home> { InfoRoutesContent(app, controller, openCs, 4)(it) }
            source.composable<R.History> { NavRouteContent(app, controller, openCs).historyContent(this, it) }
            source.composable<R.TrxDetail> { NavRouteContent(app, controller, openCs).detailContent(this, it) }
            // The messenger destination receives only the app, not the controller or openCs.
            source.composable<R.Messenger> { MessengerComposable(app)(this, it) }
            source.composable<R.Mutations> { NavRouteContent(app, controller, openCs).mutationsContent(this, it) }
            // Nested auth graph, starting at the login screen.
            val authBuilder = NavGraphBuilder(source.provider, R.Login, R.Auth::class, emptyMap())
            // The recursive call must fill the builder before build() runs, because destinations
            // added after build would not be part of the graph it returns.
            AppRoutes(controller, app, openCs, 0).invoke(authBuilder)
            val graph = authBuilder.build()
            // The built auth graph becomes one destination of the root graph, so Login and the
            // other auth routes are reached through it.
            source.addDestination(graph)
            // Reauth stays at root level, outside the auth graph, and uses selector 3.
            source.composable<R.Reauth> { InfoRoutesContent(app, controller, openCs, 3)(it) }
            source.composable<R.Invite> { NavRouteContent(app, controller, openCs).inviteContent(this, it) }
            source.composable<R.Downlines> { NavRouteContent(app, controller, openCs).downlinesContent(this, it) }
            source.composable<R.Downline> { NavRouteContent(app, controller, openCs).downlineContent(this, it) }
            source.composable<R.Invitation> { NavRouteContent(app, controller, openCs).invitationContent(this, it) }
            source.composable<R.Transfer> { InfoRoutesContent(app, controller, openCs, 1)(it) }
            source.composable<R.TransferHistory> { InfoRoutesContent(app, controller, openCs, 2)(it) }
            // The Buy route opened by the buy-again navigation is rendered with selector 5.
            source.composable<R.Buy> { InfoRoutesContent(app, controller, openCs, 5)(it) }
            source.composable<R.Info> { InfoRoutesContent(app, controller, openCs, 0)(it) }
            // Selectors 20 to 25 continue the root branch's numbering above the auth range.
            source.composable<R.Account> { InfoRoutesContent(app, controller, openCs, 20)(it) }
            source.composable<R.PriceList> { InfoRoutesContent(app, controller, openCs, 21)(it) }
            source.composable<R.Settings> { InfoRoutesContent(app, controller, openCs, 22)(it) }
            source.composable<R.ChangePin> { InfoRoutesContent(app, controller, openCs, 23)(it) }
            source.composable<R.DeleteAccount> { InfoRoutesContent(app, controller, openCs, 24)(it) }
            source.composable<R.Lock> { InfoRoutesContent(app, controller, openCs, 25)(it) }
            Unit
        }
    }
}
