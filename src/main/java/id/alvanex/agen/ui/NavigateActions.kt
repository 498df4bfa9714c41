/*
 * Turns navigation events into calls on a NavHostController, with the classId given at
 * construction deciding what the single argument is and which route it opens. Most ids cast the
 * argument to a String or data object and navigate to a route built from it. Ids 1, 9 and 10
 * instead treat the argument as a NavOptionsBuilder and clear the whole graph. Every path returns
 * Unit.
 */
package id.alvanex.agen.ui

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import id.alvanex.agen.ui.f01.Next
import id.alvanex.agen.ui.f01.Start
import id.alvanex.core.api.Invite

class NavigateActions(private val controller: NavHostController, private val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(r: Any?): Any? {
        when (classId) {
            0 -> controller.navigate(R.Downline(r as String))
            // Popping up to the graph's own id with inclusive = true empties the back stack, so
            // the next destination becomes the only entry.
            1 -> (r as NavOptionsBuilder).popUpTo(controller.graph.id) { inclusive = true }
            2 -> {
                val invite = r as Invite
                controller.navigate(R.Invitation(invite.code, invite.name, invite.phone, invite.expiresAt, invite.expired, invite.shareText))
            }
            3 -> controller.navigate(R.Transfer(r as String))
            // Ids 4 and 6 pass false, while the fallback branch passes true. That second TrxDetail
            // argument is the only difference between them.
            4 -> controller.navigate(R.TrxDetail(r as String, false))
            5 -> controller.authNext(r as Next)
            6 -> controller.navigate(R.TrxDetail(r as String, false))
            7 -> controller.navigate(R.DepositStatus(r as String))
            8 -> controller.navigate(R.DepositStatus(r as String)) { launchSingleTop = true }
            9 -> (r as NavOptionsBuilder).popUpTo(controller.graph.id) { inclusive = true }
            10 -> (r as NavOptionsBuilder).popUpTo(controller.graph.id) { inclusive = true }
            11 -> {
                val s = r as Start
                controller.navigate(
                    when (s) {
                        // Home and Lock both open R.Home. Every other Start opens R.Auth, passing
                        // true only for Start.Pin.
                        Start.Home, Start.Lock -> R.Home
                        else -> R.Auth(s == Start.Pin)
                    }
                ) {
                    popUpTo(controller.graph.id) { inclusive = true }
                    launchSingleTop = true
                }
                // R.Lock goes on top of R.Home, so unlocking pops back to Home.
                if (s == Start.Lock) controller.navigate(R.Lock) {
                    launchSingleTop = true
                }
            }
            12 -> {
                val n = r as Next
                // Next.Home pops the current entry instead of navigating, and any other value goes
                // to authNext.
                if (n == Next.Home) controller.popBackStack() else controller.authNext(n)
            }
            else -> controller.navigate(R.TrxDetail(r as String, true))
        }
        return Unit
    }
}
