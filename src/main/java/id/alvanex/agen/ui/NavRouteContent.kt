package id.alvanex.agen.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.f01.SplashScreen
import id.alvanex.agen.ui.f01.SplashVm
import id.alvanex.agen.ui.f03.DetailScreen
import id.alvanex.agen.ui.f03.DetailVm
import id.alvanex.agen.ui.f03.HistoryScreen
import id.alvanex.agen.ui.f03.HistoryVm
import id.alvanex.agen.ui.f03.MutationsScreen
import id.alvanex.agen.ui.f03.MutationsVm
import id.alvanex.agen.ui.f06.DownlineScreen
import id.alvanex.agen.ui.f06.DownlineVm
import id.alvanex.agen.ui.f06.DownlinesScreen
import id.alvanex.agen.ui.f06.DownlinesVm
import id.alvanex.agen.ui.f06.InvitationScreen
import id.alvanex.agen.ui.f06.InvitationVm
import id.alvanex.agen.ui.f06.InviteScreen
import id.alvanex.agen.ui.f06.InviteVm
import id.alvanex.agen.ui.f08.CommissionScreen
import id.alvanex.agen.ui.f08.CommissionVm
import id.alvanex.agen.ui.f08.ExchangeScreen
import id.alvanex.agen.ui.f08.ExchangeVm
import id.alvanex.core.api.Invite

// Destination bodies of AppNavHost, one per composable route.
class NavRouteContent(
    private val app: SinarApp,
    private val controller: NavHostController,
) {

    // F-01
    val splashContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SplashScreen(
            vm = viewModel<SplashVm> { SplashVm(app.auth) },
            onOpen = { target ->
                controller.navigate(target) {
                    // Removes Splash from the back stack too, so Back from the target screen
                    // leaves the app instead of returning to the splash.
                    popUpTo(Splash) { inclusive = true }
                    // If onOpen fires again while the target is already on top, this reuses that
                    // entry instead of stacking a second copy.
                    launchSingleTop = true
                }
            },
        )
    }

    // F-06 tim
    val inviteContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { e ->
        val invite = e.toRoute<R.Invite>()
        InviteScreen(
            vm = viewModel<InviteVm> { InviteVm(app.invites, null).also { it.init(invite.code) } },
            nav = downlineNav(controller),
        )
    }

    /**
     * init() sits inside the factory lambda, so it runs only when the ViewModel is first created
     * for this back stack entry, not on every recomposition.
     */
    val downlinesContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DownlinesScreen(
            vm = viewModel<DownlinesVm> { DownlinesVm(app.invites).also { it.init() } },
            nav = downlineNav(controller),
        )
    }

    val downlineContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { e ->
        val code = e.toRoute<R.Downline>().code
        DownlineScreen(
            // keyed by the downline code so each downline keeps its own ViewModel
            vm = viewModel<DownlineVm>(key = code) { DownlineVm(app.invites).also { it.init(code) } },
            nav = downlineNav(controller),
        )
    }

    /**
     * The invite shown is rebuilt from the route arguments in Invite's constructor order;
     * InvitationVm is given no code and does not supply it.
     */
    val invitationContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { e ->
        val invitation = e.toRoute<R.Invitation>()
        InvitationScreen(
            vm = viewModel<InvitationVm> { InvitationVm(app.invites).also { it.init() } },
            invite = Invite(
                invitation.code, invitation.name, invitation.phone, invitation.expiresAt, invitation.expired,
            ),
            nav = downlineNav(controller),
        )
    }

    // F-08 komisi
    val commissionContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        CommissionScreen(
            vm = viewModel<CommissionVm> { CommissionVm(app.payouts).also { it.init() } },
            nav = CommissionActions(
                toPayout = { controller.pushRoute(PayoutPick) },
                toPayouts = { controller.pushRoute(Payouts) },
                toExchange = { controller.pushRoute(ExchangePick) },
                toExchanges = { controller.pushRoute(Exchanges) },
            ),
        )
    }

    /**
     * Uses the same four CommissionActions as commissionContent, so both screens lead to the same
     * destinations and should be changed together.
     */
    val exchangeContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ExchangeScreen(
            vm = viewModel<ExchangeVm> { ExchangeVm(app.exchanges).also { it.init() } },
            nav = CommissionActions(
                toPayout = { controller.pushRoute(PayoutPick) },
                toPayouts = { controller.pushRoute(Payouts) },
                toExchange = { controller.pushRoute(ExchangePick) },
                toExchanges = { controller.pushRoute(Exchanges) },
            ),
        )
    }

    // F-03 riwayat
    val mutationsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        MutationsScreen(
            vm = viewModel<MutationsVm> { MutationsVm(app.audit) },
            nav = historyNav(controller),
        )
    }

    /**
     * Mutations, history and detail share historyNav, so all three screens have the same
     * navigation.
     */
    val historyContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        HistoryScreen(
            vm = viewModel<HistoryVm> { HistoryVm(app.authedTrx).also { it.init() } },
            nav = historyNav(controller),
        )
    }

    /**
     * With the default key there is one DetailVm per back stack entry, and it is initialised with
     * that entry's type and refId.
     */
    val detailContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { e ->
        val detail = e.toRoute<R.TrxDetail>()
        DetailScreen(
            vm = viewModel<DetailVm> { DetailVm(app.authedTrx).also { it.init(detail.type, detail.refId) } },
            nav = historyNav(controller),
        )
    }
}
