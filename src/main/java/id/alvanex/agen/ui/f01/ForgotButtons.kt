/*
 * Draws the button row of the forgot-agent-ID screen. Case 0 opens a BtnRow and calls a copy of
 * itself with classId 1, passing the row's scope as p1 so both buttons can use weight 1f and split
 * the row evenly. KEMBALI runs nav.toLogin. CARI runs ForgotSearch with the shared resultState, is
 * enabled only while vm.forgotPhone normalizes to a phone number, and shows busy while vm.call is
 * busy.
 */
package id.alvanex.agen.ui.f01

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.components.BtnRow
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.core.Phone

// ─── Lupa ID Agen ───────────────────────────────────────────────────────────

class ForgotButtons(
    val nav: AuthNav,
    val vm: AuthVm,
    val resultState: MutableState<Boolean?>,
    val classId: Int,
) {
    @Composable
    operator fun invoke(p1: Any? = null, p2: Any? = null, p3: Any? = null) {
        // Any classId other than 0 needs p1 to be a RowScope; the cast throws if it is not.
        when (classId) {
            // Case 0 puts a copy of itself with classId 1 inside BtnRow, so the row branch below
            // runs in the row's scope.
            0 -> BtnRow { ForgotButtons(nav, vm, resultState, 1)(this) }
            else -> with(p1 as RowScope) {
                SpBtn(
                    "KEMBALI",
                    nav.toLogin,
                    modifier = Modifier.weight(1f),
                    variant = BtnVariant.Danger,
                )
                SpBtn(
                    "CARI",
                    ForgotSearch(vm, resultState, 1),
                    modifier = Modifier.weight(1f),
                    enabled = Phone.normalize(vm.forgotPhone) != null,
                    busy = vm.call.busy,
                )
            }
        }
    }
}
