/*
 * Serves two callbacks through one single-argument function, with classId deciding how the five
 * captured values are cast. Id 0 acts on a selected menu item: going home on the Transaksi tab,
 * navigating to a route, opening the admin link, or raising the logout flag. Any other id restores
 * a navigation entry. It sets a shared flag, takes the saved entries from a shared cursor up to
 * this entry, advances the cursor, and adds the entry with them to the controller's back stack.
 * The captured refs carry state across calls.
 */
package id.alvanex.agen.ui

import android.content.Context
import android.os.Bundle

import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.internal.NavControllerImpl

import id.alvanex.agen.ui.components.AppMenu
import id.alvanex.agen.ui.components.HomeTab
import id.alvanex.agen.ui.f00.Go
import id.alvanex.agen.ui.f00.MenuItem

import java.io.Serializable

import kotlin.jvm.internal.Ref

import okio.openUrl

class MenuSelectOrRestore(
    val first: Any?,
    val second: Any?,
    val third: Serializable?,
    val fourth: Any?,
    val fifth: Any?,
    val classId: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (classId) {
            0 -> {
                val menu = first as AppMenu
                val nav = second as NavHostController
                val adminWaUrl = third as String?
                val ctx = fourth as Context
                val logoutOpen = fifth as MutableState<Boolean>
                val item = p1 as MenuItem

                // The branch is picked by ordinal, so reordering the MenuItem constants changes
                // which action runs.
                when (item.ordinal) {
                    0 -> {
                        menu.homeTab = HomeTab.Transaksi
                        nav.toHome()
                    }
                    // A null route skips navigation.
                    1 -> route(Go.Daftarkan, null)?.let { nav.navigate(it) }
                    2 -> route(Go.Transfer, null)?.let { nav.navigate(it) }
                    // Without an admin URL this item does nothing.
                    3 -> adminWaUrl?.let { openUrl(ctx, it) }
                    4 -> route(Go.Pengaturan, null)?.let { nav.navigate(it) }
                    5 -> logoutOpen.value = true
                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }
            else -> {
                val found = first as Ref.BooleanRef
                val savedEntries = second as ArrayList<NavBackStackEntry>
                val nextIndex = third as Ref.IntRef
                val controllerImpl = fourth as NavControllerImpl
                val args = fifth as Bundle?
                val entry = p1 as NavBackStackEntry

                // Records in the shared flag that this callback ran.
                found.element = true
                val indexOf = savedEntries.indexOf(entry)
                // Entries saved before this one (up to and including it) are restored along with it
                val restoredEntries =
                    if (indexOf != -1) {
                        // For example, with saved [A, B, C], cursor 0 and entry B: indexOf is 1
                        // and end is 2. This restores [A, B] and moves the cursor to 2, so a later
                        // call for C restores only [C]. An entry before the cursor would make
                        // subList throw.
                        val end = indexOf + 1
                        savedEntries.subList(nextIndex.element, end)
                            .also {
                                nextIndex.element = end
                            }
                    } else {
                        // An entry not in the saved list is added with no restored entries and
                        // leaves the cursor unchanged.
                        emptyList()
                    }
                controllerImpl.addEntryToBackStack(
                    entry.destination,
                    args,
                    entry,
                    restoredEntries,
                )
                Unit
            }
        }
}
