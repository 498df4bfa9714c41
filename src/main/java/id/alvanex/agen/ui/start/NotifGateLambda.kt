/*
 * Callback that, for classId 0 or 1, casts its captured scope, state and app and passes them to
 * notifGateAsked. Every other classId does nothing, and each call returns Unit.
 */
package id.alvanex.agen.ui.start

import androidx.compose.runtime.MutableState
import id.alvanex.agen.SinarApp
import kotlinx.coroutines.CoroutineScope

// reference to NotifGate's `asked` (0, 1).
internal class NotifGateLambda(private val scope: Any, private val ask: Any, private val app: Any, private val classId: Int) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (classId) {
        0, 1 -> {
            notifGateAsked(scope as CoroutineScope, ask as MutableState<Boolean>, app as SinarApp)
            Unit
        }
        else -> Unit
    }
}
