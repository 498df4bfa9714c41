package id.alvanex.agen.ui.f01

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.core.Phone

// ─── Lupa ID Agen ───────────────────────────────────────────────────────────

class ForgotScreen1(
    val nav: AuthNav,
    val vm: AuthVm,
    val resultState: MutableState<String?>,
    val classId: Int,
) : Function3<Any, Any?, Any?, Unit> {
    override fun invoke(p1: Any, p2: Any?, p3: Any?) {
        when (classId) {
            // Case 0 puts a copy of itself with classId 1 inside BtnRow, so the row branch below
            // runs in the row's scope.
            0 -> BtnRow(ForgotScreen1(nav, vm, resultState, 1))
            else -> with(p1 as RowScope) {
                SpBtn(
                    "KEMBALI",
                    nav.toLogin,
                    modifier = Modifier.weight(1f),
                    variant = BtnVariant.Danger,
                    filled = true,
                )
                SpBtn(
                    "CARI",
                    ForgotScreen2Lambda1(vm, resultState, 1),
                    modifier = Modifier.weight(1f),
                    filled = true,
                    enabled = Phone.normalize(vm.forgotPhone) != null,
                    busy = vm.call.busy,
                )
            }
        }
    }
}
