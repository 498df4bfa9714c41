/*
 * Calls AuthScreen again with the controller, back stack entry, app, connection pool, callback and
 * flags it captured, each time it is invoked with a composer as its first argument.
 */
package id.alvanex.agen.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import id.alvanex.agen.SinarApp

import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function4

import okhttp3.ConnectionPool

class AuthScreenRestart(
    private val controller: NavHostController,
    private val entry: NavBackStackEntry,
    private val app: SinarApp,
    private val pool: ConnectionPool,
    private val function: Function4<*, *, *, *, *>,
    private val flags: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(
        value1: Any?,
        value2: Any?,
    ): Any {
        // Only the first argument is read. Anything other than a ComposerImpl makes this cast
        // throw ClassCastException, and the second argument is ignored.
        val composer = value1 as ComposerImpl
        // The expression flags or 1 sets the lowest bit before updateChangedFlags runs, so flags 6
        // reaches it as 7 and flags 7 stays 7.
        AuthScreen(
            controller,
            entry,
            app,
            pool,
            function,
            composer,
            AnchoredGroupPath.updateChangedFlags(flags or 1),
        )
        return Unit
    }
}
