package id.alvanex.agen.ui.f01

import androidx.compose.runtime.MutableState

class ForgotScreen2Lambda1(
    val vm: AuthVm,
    val resultState: MutableState<String?>,
    val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        // Both cases call vm.forgot and differ only in the NotifLambda1 classId, 3 or 2.
        when (classId) {
            0 -> vm.forgot(NotifLambda1(resultState, 3))
            else -> vm.forgot(NotifLambda1(resultState, 2))
        }
    }
}
