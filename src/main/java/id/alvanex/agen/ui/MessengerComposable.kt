/*
 * Renders the messenger screen for a navigation entry, first obtaining its MessengerVm from the
 * composition's ViewModelStoreOwner through a factory whose single initializer is the remembered
 * RouteVmFactory object cast to a creation function.
 */
package id.alvanex.agen.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.f04.MessengerScreen
import id.alvanex.agen.ui.f04.MessengerVm

/**
 * Navigation destination that shows the messenger screen with its [MessengerVm].
 */
class MessengerComposable(private val app: SinarApp) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The initializer is kept across recompositions while the same app instance is used.
        @Suppress("UNCHECKED_CAST")
        val initializer = remember(app) { RouteVmFactory(app, 7) } as (CreationExtras) -> MessengerVm
        val owner = LocalViewModelStoreOwner.current
        // A missing owner fails here with IllegalStateException rather than inside viewModel.
        check(owner != null) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
        // With a null key the store is looked up by class, so an existing MessengerVm is reused
        // and the initializer only runs when none exists yet.
        val vm: MessengerVm =
            viewModel(
                MessengerVm::class,
                owner,
                null,
                viewModelFactory { addInitializer(MessengerVm::class, initializer) },
                (if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty),
            )
        MessengerScreen(vm)
    }
}
