/*
 * Bundles a NavHostController with a selector, so one no-argument function object can stand for
 * many navigation callbacks. invoke performs the action chosen by classId and then returns Unit,
 * except for id 2, which returns a new NavInflater without touching the controller. Several ids
 * share a target: 0, 4, 7, 11, 19, 22, 24 and 28 all call toHome. Any id below 0 or above 28
 * navigates to R.Deposit.
 */
package id.alvanex.agen.ui

import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.navigation.NavInflater

// Aksi navigasi pada controller, dipilih lewat classId.
internal class NavStackAction(private val controller: NavHostController, private val classId: Int) : () -> Any {
    override fun invoke(): Any {
        when (this.classId) {
            0 -> toHome(controller)
            1 -> {
                val callback = controller.onBackPressedCallback
                // Starts false, so the callback is switched off whenever the controller disallows
                // it. With [graph, Home] the count is 1 and it stays off; with [graph, Home,
                // Deposit] it is 2 and back presses are intercepted.
                var enabled = false
                if (controller.enableOnBackPressedCallback) {
                    // Hanya entri yang bukan graf yang dihitung sebagai tujuan.
                    if (controller.impl.backQueue.count { it.destination !is NavGraph } > 1) {
                        enabled = true
                    }
                }
                callback.isEnabled = enabled
            }
            2 -> return NavInflater()
            3 -> controller.navigate(R.Downlines, NavOptionsAction(3))
            4 -> toHome(controller)
            5 -> controller.navigate(R.Buy("Prepaid"))
            6 -> controller.navigate(R.Deposit)
            7 -> toHome(controller)
            8 -> controller.navigate(R.ChangePin)
            9 -> controller.navigate(R.DeleteAccount)
            10 -> controller.navigate(R.Auth(false), NavControllerOptionsAction(controller, 9))
            11 -> toHome(controller)
            12 -> controller.navigate(R.TransferHistory, NavOptionsAction(1))
            13 -> controller.navigate(R.Transfer(null), NavOptionsAction(2))
            14 -> toLogin(controller)
            15 -> controller.navigate(R.Register)
            16 -> controller.navigate(R.Forgot)
            17 -> controller.navigate(R.Deposit)
            // Pops one entry and discards the Boolean result, so invoke still returns Unit.
            18 -> controller.popBackStack()
            19 -> toHome(controller)
            20 -> controller.navigate(R.TransferHistory)
            21 -> controller.navigate(R.Invite(null, null))
            22 -> toHome(controller)
            23 -> controller.navigate(R.Deposit, NavOptionsAction(6))
            24 -> toHome(controller)
            25 -> controller.navigate(R.Exchange)
            26 -> controller.navigate(R.Invite(null, null))
            27 -> controller.navigate(R.Commission, NavOptionsAction(5))
            28 -> toHome(controller)
            else -> controller.navigate(R.Deposit)
        }
        return Unit
    }
}
