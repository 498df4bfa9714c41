package id.alvanex.agen.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.f01.AuthNav
import id.alvanex.agen.ui.f01.AuthVm

class NavLambda22(
    private val controller: NavHostController,
    private val entry: NavBackStackEntry,
    private val app: SinarApp,
    private val openCs: () -> Unit,
    private val function: @Composable (AuthVm, AuthNav) -> Unit,
) {
    /**
     * Draws AuthScreen again with the captured arguments.
     */
    @Composable
    operator fun invoke() {
        AuthScreen(
            controller,
            entry,
            app,
            openCs,
            function,
        )
    }
}
