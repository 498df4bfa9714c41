package id.alvanex.agen.ui.f07

import androidx.compose.runtime.Composable

// Recomposes TransferScreen (kind 0) or Form (any other kind).
class TransferLambda0(
    val vm: TransferVm,
    val dispatcher: TransferNav,
    val changedFlags: Int,
    val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                id.alvanex.agen.ui.f07.TransferScreen(
                    vm, dispatcher
                )
            }

            else -> {
                id.alvanex.agen.ui.f07.Form(
                    vm, dispatcher
                )
            }
        }
    }
}
