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
import id.alvanex.agen.ui.f06.DownlineScreen
import id.alvanex.agen.ui.f06.DownlineVm
import id.alvanex.agen.ui.f06.DownlinesScreen
import id.alvanex.agen.ui.f06.DownlinesVm
import id.alvanex.agen.ui.f06.InvitationScreen
import id.alvanex.agen.ui.f06.InvitationVm
import id.alvanex.agen.ui.f06.InviteScreen
import id.alvanex.agen.ui.f06.InviteVm
import id.alvanex.agen.ui.start.SplashScreen
import id.alvanex.core.api.Invite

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
            go = { target -> NavLambda12(controller, 11)(target) },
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

    val downlinesContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DownlinesScreen(
            vm = viewModel<DownlinesVm> { DownlinesVm(app, createSavedStateHandle()) },
            nav = downlineNav(controller),
        )
    }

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
