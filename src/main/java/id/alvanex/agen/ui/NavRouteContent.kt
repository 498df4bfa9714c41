package id.alvanex.agen.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.f01.SplashVm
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
}
