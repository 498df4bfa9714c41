/*
 * Recomposition callback that redraws TransferScreen when kind is 0 and Form otherwise, passing
 * the view model and dispatcher it captured.
 */
package id.alvanex.agen.ui.f07

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import okhttp3.Dispatcher

// Recomposes TransferScreen (kind 0) or Form (any other kind).
class TransferRecompose(
    val vm: TransferVm,
    val dispatcher: Dispatcher,
    val changedFlags: Int,
    val kind: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * The second argument is only type-checked. The stored changedFlags, with bit 0 forced on, go
     * through updateChangedFlags before the redrawn call.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        p2 as Int
        when (kind) {
            0 -> {
                val n = AnchoredGroupPath.updateChangedFlags(changedFlags or 1)
                id.alvanex.agen.ui.f07.TransferScreen(
                    vm, dispatcher, composer, n
                )
            }

            else -> {
                val n = AnchoredGroupPath.updateChangedFlags(changedFlags or 1)
                id.alvanex.agen.ui.f07.Form(
                    vm, dispatcher, composer, n
                )
            }
        }
        return Unit
    }
}
