package id.alvanex.agen.ui.start

import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.runtime.MutableState
import androidx.compose.ui.node.NodeCoordinator
import id.alvanex.agen.SinarApp
import kotlinx.coroutines.CoroutineScope

// reference to NotifGate's `asked` (0, 1); 2 is the `localRect` getter passed to bringIntoView.
internal class NotifGateLambda(private val scope: Any, private val ask: Any, private val app: Any, private val classId: Int) : () -> Any? {
    /**
     * Fixes classId to 2 and reuses the three generic slots for the node, coordinator and outline
     * getter.
     */
    constructor(node: BringIntoViewResponderNode, coordinator: NodeCoordinator, outline: () -> Any?) : this(node, coordinator, outline, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (classId) {
        // Ids 0 and 1 run the same call and always return Unit.
        0, 1 -> {
            notifGateAsked(scope as CoroutineScope, ask as MutableState<Boolean>, app as SinarApp)
            Unit
        }
        else -> BringIntoViewResponderNode.`_access$bringIntoView$localRect`(
            scope as BringIntoViewResponderNode, ask as NodeCoordinator, app as () -> Any?,
        )
    }
}
