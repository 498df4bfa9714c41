package id.alvanex.agen.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.f01.SplashVm
import id.alvanex.agen.ui.f08.CommissionActions
import id.alvanex.agen.ui.f08.CommissionScreen
import id.alvanex.agen.ui.f08.CommissionVm
import id.alvanex.agen.ui.f08.ExchangeScreen
import id.alvanex.agen.ui.f08.ExchangeVm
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
            go = { target -> NavLambda12(controller, 11)(target) },
        )
    }

    // F-08 komisi
    val commissionContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        CommissionScreen(
            vm = viewModel<CommissionVm> { CommissionVm(app) },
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
            vm = viewModel<ExchangeVm> { ExchangeVm(app, createSavedStateHandle()) },
            nav = CommissionActions(
                toExchange = { controller.navigate(R.Exchange) },
                toExchanges = { controller.navigate(R.Commission) { popUpTo<R.Commission> { inclusive = true } } },
            ),
        )
    }
}
