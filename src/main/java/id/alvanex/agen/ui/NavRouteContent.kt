/*
 * Supplies the composable body for each navigation destination, held as lambdas that a nav host
 * can register against its typed routes. Every body creates its ViewModel through viewModel,
 * scoped to the back stack entry it is shown in. Some ViewModels come from RouteVmFactory with a
 * numeric selector and a cast. Others are built directly from the route arguments, decoded with
 * toRoute, and from a SavedStateHandle. Each screen also gets navigation callbacks (historyNav,
 * downlineNav or CommissionActions) that all act on the one shared controller, so every screen
 * moves through the same back stack.
 */
package id.alvanex.agen.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.f01.SplashVm
import id.alvanex.agen.ui.f08.CommissionActions
import id.alvanex.agen.ui.f08.CommissionScreen
import id.alvanex.agen.ui.f08.CommissionVm
import id.alvanex.agen.ui.f08.ExchangeScreen
import id.alvanex.agen.ui.f08.ExchangeVm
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
import id.alvanex.core.api.Invite
import id.alvanex.agen.ui.start.SplashScreen

// Destination bodies of AppNavHost, one per composable route.
class NavRouteContent(
    private val app: SinarApp,
    private val controller: NavHostController,
    private val openCs: () -> Unit,
) {

    // F-01
    val splashContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SplashScreen(
            vm = viewModel<SplashVm> { SplashVm(app) },
            // The start replaces the whole back stack, so Back from it leaves the app.
            go = { target -> NavigateActions(controller, 11)(target) },
        )
    }

    // F-03 riwayat
    val mutationsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        MutationsScreen(
            vm = viewModel<MutationsVm> { RouteVmFactory(app, 8)(this) as MutationsVm },
            nav = historyNav(controller),
        )
    }

    /**
     * The factory lambda runs only when the entry's store has no HistoryVm yet, so recomposition
     * reuses the existing instance. If RouteVmFactory with selector 11 returns a different type,
     * the cast fails with a ClassCastException on first composition. All three history screens
     * (mutations, history and detail) get their own historyNav(controller) instance, built the
     * same way.
     */
    val historyContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        HistoryScreen(
            vm = viewModel<HistoryVm> { RouteVmFactory(app, 11)(this) as HistoryVm },
            nav = historyNav(controller),
        )
    }

    /**
     * With the default key there is one DetailVm per back stack entry, built (as NavCallback 9
     * does) from that entry's transaction id and complain flag.
     */
    val detailContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { e ->
        val detail = e.toRoute<R.TrxDetail>()
        DetailScreen(
            vm = viewModel<DetailVm> { DetailVm(app, createSavedStateHandle(), detail.id, detail.complain) },
            nav = historyNav(controller),
        )
    }

    // F-08 komisi
    val commissionContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        CommissionScreen(
            vm = viewModel<CommissionVm> { RouteVmFactory(app, 5)(this) as CommissionVm },
            nav = CommissionActions(
                toExchange = { controller.navigate(R.Exchange) },
                toExchanges = { controller.navigate(R.Commission) { popUpTo<R.Commission> { inclusive = true } } },
            ),
        )
    }

    /**
     * Uses the same CommissionActions as commissionContent, so both screens lead to the same
     * destinations and should be changed together.
     */
    val exchangeContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ExchangeScreen(
            vm = viewModel<ExchangeVm> { RouteVmFactory(app, 6)(this) as ExchangeVm },
            nav = CommissionActions(
                toExchange = { controller.navigate(R.Exchange) },
                toExchanges = { controller.navigate(R.Commission) { popUpTo<R.Commission> { inclusive = true } } },
            ),
        )
    }

    // F-06 tim
    val inviteContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { e ->
        val invite = e.toRoute<R.Invite>()
        InviteScreen(
            vm = viewModel<InviteVm> { InviteVm(app, createSavedStateHandle(), invite.name, invite.phone) },
            nav = downlineNav(controller),
        )
    }

    /**
     * createSavedStateHandle reads the CreationExtras that the NavBackStackEntry supplies as the
     * ViewModelStoreOwner, so the handle carries that entry's route arguments and saved state.
     * Because the default key is used, there is one DownlinesVm per entry, even when the same list
     * is opened twice.
     */
    val downlinesContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DownlinesScreen(
            vm = viewModel<DownlinesVm> { DownlinesVm(app, createSavedStateHandle()) },
            nav = downlineNav(controller),
        )
    }

    /**
     * The route arguments are decoded again on every composition, but DownlineVm receives code
     * only when it is first created. Unlike the invite and downlines screens, it gets no
     * SavedStateHandle, so the code is its only input from the route.
     */
    val downlineContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { e ->
        val code = e.toRoute<R.Downline>().code
        DownlineScreen(
            // keyed by the downline code so each downline keeps its own ViewModel
            vm = viewModel<DownlineVm>(key = code) { DownlineVm(app, code) },
            nav = downlineNav(controller),
        )
    }

    /**
     * The invite shown is rebuilt from the route arguments, which carry no markups.
     */
    val invitationContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { e ->
        val invitation = e.toRoute<R.Invitation>()
        InvitationScreen(
            vm = viewModel<InvitationVm> { InvitationVm(app) },
            invite = Invite(
                code = invitation.code, name = invitation.name, phone = invitation.phone,
                expiresAt = invitation.expiresAt, expired = invitation.expired, shareText = invitation.shareText,
            ),
            nav = downlineNav(controller),
        )
    }
}
