/*
 * Packs four untyped arguments and a classId into a no-argument callback, then casts the arguments
 * back inside invoke. Id 0 launches NavKtAppMenuHost5Block11 on the main dispatcher. Id 1 runs
 * LockVmSubmit1 through SpViewModel.launchCall, with a lambda for the result. Id 2 calls the
 * NotifGate helper and then requests notification permission. Any other id builds a transfer
 * receipt and shares it as text. The argument order for each id must match these casts, or invoke
 * throws ClassCastException.
 */
package id.alvanex.agen.ui

import android.content.Context
import android.os.Build

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.agen.ui.settings.LockVmSubmit1
import id.alvanex.core.api.Transfer
import id.alvanex.core.clock
import id.alvanex.core.date
import id.alvanex.core.rupiah

import java.time.Instant

import kotlin.collections.`_access$NotifGate$asked`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okio.shareText

class LaunchActions(
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
    @JvmField val classId: Int
) : Function0<Any?> {

    /**
     * Reorders its parameters so scope lands in arg0, app in arg1, launcher in arg2 and state in
     * arg3, as branch 2 expects.
     */
    constructor(
        launcher: ManagedActivityResultLauncher<*, *>,
        scope: CoroutineScope,
        state: MutableState<*>,
        app: SinarApp
    ) : this(scope, app, launcher, state, 2)

    /**
     * Keeps the parameters in the order given and selects branch 1.
     */
    constructor(
        model: SpViewModel,
        function: Function2<*, *, *>,
        s: String,
        function1: Function1<*, *>
    ) : this(model, function, s, function1, 1)

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val scope = arg0 as CoroutineScope
                val app = arg1 as SinarApp
                val navController = arg2 as NavHostController
                val state = arg3 as MutableState<*>
                // The state and navController are handed to the coroutine block, which runs after
                // invoke has already returned Unit.
                scope.launch(Dispatchers.Main, block = NavKtAppMenuHost5Block11(app, navController, state, null))
            }
            1 -> {
                val spViewModel = arg0 as SpViewModel
                val function2 = arg1 as Function2<*, *, *>
                val s = arg2 as String
                val function1 = arg3 as Function1<*, *>
                spViewModel.launchCall(
                    LockVmSubmit1(function2, s, null),
                    NavKtExternalSyntheticLambda20(11, spViewModel, function1)
                )
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val permissionLauncher = arg2 as ManagedActivityResultLauncher<String, *>
                `_access$NotifGate$asked`(arg0 as CoroutineScope, arg3 as MutableState<*>, arg1 as SinarApp)
                // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices
                // skip the request; the helper call above still runs on every version.
                if (Build.VERSION.SDK_INT >= 33) {
                    permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                }
            }
            else -> {
                val context = arg0 as Context
                val tr = arg1 as Transfer
                // This is the only argument cast as nullable; a null instant changes the receipt
                // layout below.
                val instant = arg2 as Instant?
                val note = arg3 as String
                val sb = StringBuilder()
                sb.append("Transfer saldo Mitra Contoh berhasil\n")
                sb.append(rupiah(tr.amount))
                sb.append(" ke ")
                sb.append(tr.counterpartShopName)
                sb.append(" (")
                sb.append(tr.counterpartCode)
                sb.append(")\n")
                // With no instant the whole date line is left out, newline included, so the note
                // follows the counterpart line directly.
                sb.append(if (instant == null) "" else date(instant) + " " + clock(instant) + " WIB\n")
                sb.append(note)
                val text = sb.toString()
                // The receipt is plain text: a title line, the amount and counterpart line, the
                // optional date line, then the note as given.
                shareText(context, text)
            }
        }
        return Unit
    }
}
