package id.alvanex.agen.ui.f01

import androidx.compose.runtime.MutableState

class ForgotSearch(
    val vm: AuthVm,
    val resultState: MutableState<Boolean?>,
    val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        // Both cases call vm.forgot and store its answer in resultState.
        when (classId) {
            0 -> vm.forgot { resultState.value = it }
            else -> vm.forgot { resultState.value = it }
        }
    }
}
