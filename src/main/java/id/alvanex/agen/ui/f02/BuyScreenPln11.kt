/*
 * Runs one of many small UI actions through a single no-argument callable, so one class can serve
 * as every callback the screens need. The constructor fixes classId and receiver, and invoke casts
 * receiver to the type its branch expects, so a mismatched pair fails with ClassCastException.
 * Most branches return Unit, but 5 returns a content-capture session or null and 7 returns the
 * result of onFetchFocusRect. Branch 3 flushes pending focus invalidations. It refreshes the
 * active focus target, sends a focus state to each pending event node, and then clears both
 * pending sets and the scheduled flag so a new flush can be requested.
 */
package id.alvanex.agen.ui.f02

import android.os.Build
import android.view.View
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusInvalidationManager
import androidx.compose.ui.focus.FocusOwnerImpl
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.coreshims.ContentCaptureSessionCompat
import androidx.core.graphics.Insets
import androidx.core.os.BuildCompat
import id.alvanex.agen.MainActivity
import id.alvanex.agen.ui.GlobalActions
import id.alvanex.agen.ui.f00.HomeVm
import id.alvanex.agen.ui.f01.AuthVm
import id.alvanex.agen.ui.f03.DetailVm

// Shared function reference; classId selects which bound call runs on receiver.
private class BuyScreenPln11(
    private val classId: Int,
    private val receiver: Any?,
) : () -> Any? {
    /**
     * A when on classId picks the branch, and ids 0 to 28 each have their own branch. Every other
     * value, negatives included, falls to the else branch.
     */
    override fun invoke(): Any? = when (classId) {
        0 -> {
            val vm = receiver as BuyVm
            // Clears the inquiry, the picked item and destination confirmation together, so no
            // stale selection survives a reset; branch 27 does the same.
            vm.inquiry = null
            vm.picked = null
            vm.destConfirmed = false
            Unit
        }

        1 -> {
            val dispatcher: OnBackPressedDispatcher = receiver as OnBackPressedDispatcher
            // Makes the dispatcher re-evaluate which back callbacks are enabled after one of them
            // toggles.
            dispatcher.updateEnabledCallbacks()
            Unit
        }

        2 -> {
            val dispatcher: OnBackPressedDispatcher = receiver as OnBackPressedDispatcher
            dispatcher.updateEnabledCallbacks()
            Unit
        }

        3 -> {
            val manager = receiver as FocusInvalidationManager
            val invalidatedNodes = manager.focusTargetNodes
            val invalidateNodes = manager.focusEventNodes
            val rootNode: FocusTargetNode? = manager.activeFocusTargetNodeFetcher.invoke() as FocusTargetNode?
            if (rootNode == null) {
                // No active focus target: every pending focus event node becomes inactive.
                run {
                    // Walks the set's backing arrays group by group and sends Inactive to each
                    // element the metadata marks as present, because no node holds focus.
                    val elements = invalidateNodes.elements
                    val metadata = invalidateNodes.metadata
                    // With a metadata array of size 1, lastIndex is -1 and the walk is skipped
                    // entirely.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = metadata[i]
                            val special = slot and (slot.inv() shl 7) and -9187201950435737472L
                            if (special != -9187201950435737472L) {
                                // bitCount is 8 for every group before lastIndex. For i ==
                                // lastIndex, (i - lastIndex).inv() is -1, which ushr 31 gives 1,
                                // so bitCount becomes 7.
                                val bitCount = 8 - (((i - lastIndex).inv() ushr 31) and 1)
                                var j = 0
                                while (j < bitCount) {
                                    val kind = slot and 255L
                                    if (kind < 128) {
                                        // Each group covers eight elements, so group i, slot j
                                        // maps to index i*8+j; for example i=2, j=3 gives index
                                        // 19.
                                        val element = elements[(i shl 3) + j]
                                        (element as FocusEventModifierNode).onFocusEvent(FocusStateImpl.Inactive)
                                    }
                                    // Shifts the next slot's metadata byte into the low eight
                                    // bits.
                                    slot = slot shr 8
                                    j++
                                }
                                // Only the last group has fewer than eight slots, so finishing it
                                // ends the walk.
                                if (bitCount != 8) {
                                    break
                                }
                            }
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                }
            } else {
                // If the active target is detached, no event node is notified, but both sets are
                // still cleared below.
                if (rootNode.isAttached) {
                    if (invalidatedNodes.contains(rootNode)) {
                        // Refreshes the active node first if it is itself pending, so the
                        // focusState read next is current.
                        rootNode.invalidateFocus()
                    }
                    val focusState = rootNode.focusState
                    if (!rootNode.node.isAttached) {
                        // Throws IllegalStateException rather than walking a detached modifier
                        // chain.
                        error("visitAncestors called on an unattached node")
                    }
                    var next: Modifier.Node? = rootNode.node
                    var layoutNode: LayoutNode? = rootNode.requireLayoutNode()
                    // Focus targets met so far while walking up from the active node.
                    var focusTargetCount = 0
                    while (layoutNode != null) {
                        // Skips layout nodes whose aggregate kinds share no bit with 5120, so
                        // their modifier chains are not scanned.
                        if (layoutNode.nodes.head.aggregateChildKindSet and 5120 != 0) {
                            while (next != null) {
                                val kindSet = next.kindSet
                                if (kindSet and 5120 != 0) {
                                    if (kindSet and 1024 != 0) {
                                        focusTargetCount++
                                    }
                                    if (next is FocusEventModifierNode && invalidateNodes.contains(next)) {
                                        // The active node itself makes the count 1, so event nodes
                                        // up to the next focus target receive its own state. Those
                                        // above a second target receive ActiveParent.
                                        if (focusTargetCount <= 1) {
                                            next.onFocusEvent(focusState)
                                        } else {
                                            next.onFocusEvent(FocusStateImpl.ActiveParent)
                                        }
                                        // Removal leaves only non-ancestors in the set for the
                                        // Inactive sweep that follows.
                                        invalidateNodes.remove(next)
                                    }
                                }
                                next = next.parent
                            }
                        }
                        layoutNode = layoutNode.parent
                        // Continues the upward walk from the tail of the parent layout node's
                        // modifier chain.
                        next = layoutNode?.nodes?.tail
                    }
                    // Remaining focus event nodes are not ancestors of the active node.
                    run {
                        val elements = invalidateNodes.elements
                        val metadata = invalidateNodes.metadata
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var i = 0
                            while (true) {
                                var slot = metadata[i]
                                val special = slot and (slot.inv() shl 7) and -9187201950435737472L
                                if (special != -9187201950435737472L) {
                                    val bitCount = 8 - (((i - lastIndex).inv() ushr 31) and 1)
                                    var j = 0
                                    while (j < bitCount) {
                                        val kind = slot and 255L
                                        if (kind < 128) {
                                            val element = elements[(i shl 3) + j]
                                            (element as FocusEventModifierNode).onFocusEvent(FocusStateImpl.Inactive)
                                        }
                                        slot = slot shr 8
                                        j++
                                    }
                                    if (bitCount != 8) {
                                        break
                                    }
                                }
                                if (i == lastIndex) {
                                    break
                                }
                                i++
                            }
                        }
                    }
                }
            }
            // Runs after all event nodes are notified, then empties both sets and resets the flag
            // so the next invalidation schedules a fresh flush.
            manager.invalidateOwnerFocusState()
            invalidatedNodes.clear()
            invalidateNodes.clear()
            manager.isInvalidationScheduled = false
            Unit
        }

        4 -> {
            val focusOwner = receiver as FocusOwnerImpl
            if ((focusOwner.activeFocusTargetNode == null) || focusOwner.rootFocusNode.focusState == FocusStateImpl.Inactive) {
                // Clears owner focus when nothing holds focus or the root target reports Inactive.
                focusOwner.onClearFocusForOwner()
            }
            Unit
        }

        5 -> {
            val view = receiver as View
            if (Build.VERSION.SDK_INT >= 30) {
                // Applied only on API 30 and above.
                BuildCompat.Api30Impl.setImportantForContentCapture(view)
            }
            (if (Build.VERSION.SDK_INT >= 29) {
                // Below API 29 this branch yields null. Otherwise it wraps the view's session, or
                // yields null when the view has none.
                Insets.Api29Impl.getContentCaptureSession(view)?.let { session ->
                    ContentCaptureSessionCompat(session, view)
                }
            } else {
                (null as ContentCaptureSessionCompat?)
            })
        }

        6 -> {
            val composeView = receiver as AndroidComposeView
            if (!composeView.isFocused() && !composeView.hasFocus()) {
                if (composeView.hasFocus()) {
                    run {
                        val cv = composeView.findFocus()
                        if (cv != null) {
                            cv.clearFocus()
                        }
                    }
                    composeView.clearFocus()
                }
            } else {
                // Reached when the view itself is focused or holds a focused descendant.
                composeView.clearFocus()
            }
            Unit
        }

        7 -> {
            val composeView = receiver as AndroidComposeView
            // The rectangle returned here becomes invoke's result.
            composeView.onFetchFocusRect()
        }

        8 -> {
            val activity = receiver as MainActivity
            run {
                activity.openCs()
                Unit
            }
        }

        9 -> {
            val actions = receiver as GlobalActions
            run {
                // Assumes the GlobalActions receiver is MainActivity; any other implementation
                // throws ClassCastException.
                val activity = actions as MainActivity
                activity.openCs()
                Unit
            }
        }

        10 -> {
            val actions = receiver as GlobalActions
            run {
                val activity = actions as MainActivity
                activity.openCs()
                Unit
            }
        }

        11 -> {
            val homeVm = receiver as HomeVm
            homeVm.refresh()
            Unit
        }

        12 -> {
            val authVm = receiver as AuthVm
            // Copying with flash set to null drops the one-shot message and keeps the rest of the
            // call state.
            authVm.call = authVm.call.copy(flash = null)
            Unit
        }

        13 -> {
            val authVm = receiver as AuthVm
            authVm.call = authVm.call.copy(flash = null)
            Unit
        }

        14 -> {
            val authVm = receiver as AuthVm
            // Stores a fixed mismatch message that the PIN screen reads from pinError.
            authVm.pinError = "PIN tidak sama. Ulangi dari awal."
            Unit
        }

        15 -> {
            val buyVm = receiver as BuyVm
            // Branches 15 to 23 all close the sheet, so each sheet callback can hold its own
            // instance.
            buyVm.closeSheet()
            Unit
        }

        16 -> {
            val buyVm = receiver as BuyVm
            buyVm.closeSheet()
            Unit
        }

        17 -> {
            val buyVm = receiver as BuyVm
            buyVm.closeSheet()
            Unit
        }

        18 -> {
            val buyVm = receiver as BuyVm
            buyVm.closeSheet()
            Unit
        }

        19 -> {
            val buyVm = receiver as BuyVm
            buyVm.closeSheet()
            Unit
        }

        20 -> {
            val buyVm = receiver as BuyVm
            buyVm.closeSheet()
            Unit
        }

        21 -> {
            val buyVm = receiver as BuyVm
            buyVm.closeSheet()
            Unit
        }

        22 -> {
            val buyVm = receiver as BuyVm
            buyVm.closeSheet()
            Unit
        }

        23 -> {
            val buyVm = receiver as BuyVm
            buyVm.closeSheet()
            Unit
        }

        24 -> {
            val buyVm = receiver as BuyVm
            buyVm.refreshCatalog()
            Unit
        }

        25 -> {
            val buyVm = receiver as BuyVm
            // Branches 25 and 26 both run the name check.
            buyVm.checkName()
            Unit
        }

        26 -> {
            val buyVm = receiver as BuyVm
            buyVm.checkName()
            Unit
        }

        27 -> {
            val vm = receiver as BuyVm
            vm.inquiry = null
            vm.picked = null
            vm.destConfirmed = false
            Unit
        }

        28 -> {
            val detailVm = receiver as DetailVm
            run {
                detailVm.complaining = true
                // Entering complaint mode draws a new idempotency key, so each opened complaint
                // carries its own key.
                detailVm.key = detailVm.app.api.newIdempotencyKey()
            }
            Unit
        }

        else -> {
            val detailVm = receiver as DetailVm
            detailVm.complaining = false
            // Leaves complaint mode and drops any pending flash message together.
            detailVm.call = detailVm.call.copy(flash = null)
            Unit
        }
    }
}
