/*
 * Bundles many small one-argument lambdas into one Function1 class, with the classId given at
 * construction choosing which body runs. Each branch casts its argument to the type it expects, so
 * the caller must pair each id with a matching argument or the cast throws ClassCastException.
 * Branches set NavOptionsBuilder flags, walk NavDestination parents or a graph's start node,
 * unwrap a ContextWrapper one level, edit DataStore MutablePreferences, or format a byte as hex.
 * Branches that only change their argument return Unit.
 */
package id.alvanex.agen.ui

import android.content.Context
import android.content.ContextWrapper
import androidx.datastore.preferences.core.MutablePreferences
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import id.alvanex.agen.platform.*

class NavAndStoreActions(private val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? =
        when (classId) {
            0 -> {
                (it as NavOptionsBuilder).launchSingleTop = true
                Unit
            }
            1 -> {
                val context = it as Context
                // Unwraps one level only, so repeated calls walk the wrapper chain. Null marks a
                // context that is not a wrapper, which ends that chain.
                if (context is ContextWrapper) context.baseContext else null
            }
            2 -> {
                val context = it as Context
                if (context is ContextWrapper) context.baseContext else null
            }
            4 -> (it as NavDestination).parent
            5 -> {
                val destination = it as NavDestination
                // For a graph this yields its start node, so applying it repeatedly descends to
                // the innermost start destination. A plain destination gives null, which stops
                // that descent.
                if (destination is NavGraph) destination.findNode(destination.startDestinationId) else null
            }
            6 -> {
                (it as NavOptionsBuilder).launchSingleTop = true
                Unit
            }
            8 -> (it as NavBackStackEntry).id
            11 -> {
                val destination = it as NavDestination
                val parent = destination.parent
                // Yields the parent only when this destination is the parent's start destination.
                // For example, a graph with startDestinationId 7 holding node 7 returns that
                // graph; any other node returns null.
                if (parent != null && parent.startDestinationId == destination.id) parent else null
            }
            12 -> {
                val destination = it as NavDestination
                val parent = destination.parent
                if (parent != null && parent.startDestinationId == destination.id) parent else null
            }
            13 -> (it as NavDestination).id
            14 -> {
                (it as NavOptionsBuilder).restoreState = true
                Unit
            }
            15 -> {
                (it as NavOptionsBuilder).launchSingleTop = true
                Unit
            }
            16 -> {
                (it as PopUpToBuilder).inclusive = true
                Unit
            }
            17 -> {
                (it as NavOptionsBuilder).launchSingleTop = true
                Unit
            }
            18 -> {
                val mp = it as MutablePreferences
                mp.set(CHAT_INTRO, true)
                Unit
            }
            19 -> {
                val mp = it as MutablePreferences
                mp.remove(ME)
                mp.remove(BOUND)
                mp.remove(APP_LOCK)
                mp.remove(CATALOG)
                mp.remove(CATALOG_ETAG)
                // filter builds a new list of keys before any removal, so the preferences map is
                // not changed while it is being iterated. Every key whose name begins with recent_
                // is dropped, whatever its value type.
                mp.asMap().keys
                    .filter { k -> k.name.startsWith("recent_") }
                    .forEach { k -> mp.remove(k) }
                mp.remove(WALLET_GROUP)
                mp.remove(HISTORY)
                mp.remove(HISTORY_AT)
                mp.remove(SELL)
                mp.remove(CHAT)
                Unit
            }
            20 -> {
                val mp = it as MutablePreferences
                mp.set(NOTIF_ASKED, true)
                Unit
            }
            // %02x pads to two lowercase hex digits, so 10 gives 0a. A negative Byte is formatted
            // as its unsigned value, so -1 gives ff.
            21 -> "%02x".format(it as Byte)
            22 -> {
                (it as NavOptionsBuilder).popUpTo<R.Auth> {
                    inclusive = true
                }
                Unit
            }
            23 -> {
                (it as NavOptionsBuilder).launchSingleTop = true
                Unit
            }
            24 -> {
                (it as NavOptionsBuilder).popUpTo<R.Pin> {
                    inclusive = true
                }
                Unit
            }
            25 -> {
                (it as NavOptionsBuilder).popUpTo<R.Login> {
                    // inclusive = false keeps R.Login itself on the stack and removes only the
                    // entries above it.
                    inclusive = false
                }
                Unit
            }
            26 -> {
                (it as NavOptionsBuilder).launchSingleTop = true
                Unit
            }
            27 -> {
                (it as NavOptionsBuilder).popUpTo<R.ResetCode> {
                    inclusive = true
                }
                Unit
            }
            28 -> {
                (it as NavOptionsBuilder).launchSingleTop = true
                Unit
            }
            else -> {
                (it as NavOptionsBuilder).popUpTo<R.Login> {
                    // Any id not matched above, including 3, 7, 9, 10 and negative ids, ends here
                    // and behaves like id 25.
                    inclusive = false
                }
                Unit
            }
        }
}
