/*
 * Builds one of three view models from creation extras, choosing the class by classId and passing
 * the app and string argument to each.
 */
package id.alvanex.agen.ui

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.f05.DepositStatusVm
import id.alvanex.agen.ui.f06.DownlineVm
import id.alvanex.agen.ui.f07.TransferVm

/**
 * Creates the view model selected by [classId] for a navigation destination.
 */
class ViewModelFactoryLambda(private val app: SinarApp, private val argument: String, private val classId: Int) :
    Function1<CreationExtras, Any> {
    override fun invoke(
        extras: CreationExtras,
    ): Any {
        // Any classId other than 0 or 1 yields TransferVm, the only one also given a
        // SavedStateHandle made from the extras.
        return when (classId) {
            0 -> DepositStatusVm(app, argument)
            1 -> DownlineVm(app, argument)
            else -> TransferVm(app, extras.createSavedStateHandle(), argument)
        }
    }

}
