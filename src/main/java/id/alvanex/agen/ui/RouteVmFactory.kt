package id.alvanex.agen.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.f01.SplashVm
import id.alvanex.agen.ui.f03.HistoryVm
import id.alvanex.agen.ui.f03.MutationsVm
import id.alvanex.agen.ui.f04.MessengerVm
import id.alvanex.agen.ui.f05.DepositHistoryVm
import id.alvanex.agen.ui.f05.DepositVm
import id.alvanex.agen.ui.f08.CommissionVm
import id.alvanex.agen.ui.f08.ExchangeVm

/**
 * Creates the view model selected by [classId] for a route, built from [app]
 * and, where needed, a [androidx.lifecycle.SavedStateHandle] taken from the extras.
 */
internal class RouteVmFactory(
    private val app: SinarApp,
    private val classId: Int,
) : (CreationExtras) -> ViewModel {
    /**
     * Ids are positional, so renumbering a branch changes which screen a route gets. Any id
     * without a branch throws.
     */
    override fun invoke(extras: CreationExtras): ViewModel = when (classId) {
        1 -> SplashVm(app)
        // createSavedStateHandle throws unless the extras carry a saved-state registry owner and a
        // view-model store owner. Only ids 6 and 12 need them.
        5 -> CommissionVm(app)
        6 -> ExchangeVm(app, extras.createSavedStateHandle())
        7 -> MessengerVm(app)
        8 -> MutationsVm(app)
        11 -> HistoryVm(app)
        12 -> DepositVm(app, extras.createSavedStateHandle())
        13 -> DepositHistoryVm(app)
        // No other id names a view model.
        else -> throw IllegalArgumentException("classId $classId")
    }
}
