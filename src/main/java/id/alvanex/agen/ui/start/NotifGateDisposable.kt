/*
 * Undoes what a DisposableEffect set up, picking the branch by classId and casting the two
 * captured values to the types that branch needs. Most branches remove a listener, observer,
 * animation, transition or annotator from the object it was added to. classId 4 does so only for
 * the last user of a shared insets holder, 5 cancels a press still in progress, and any unlisted
 * id marks back stack transitions complete. Values of the wrong types fail with ClassCastException
 * when dispose runs.
 */
package id.alvanex.agen.ui.start

import android.content.ComponentCallbacks
import android.content.Context
import android.view.View
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.ComposeNavigator

// DisposableEffect cleanups, selected by classId.
internal class NotifGateDisposable(private val classId: Int, private val lifecycle: Any, private val other: Any?) : DisposableEffectResult {
    override fun dispose() {
        when (classId) {
            4 -> {
                // Two effects sharing one holder: the first dispose takes accessCount from 2 to 1
                // and keeps the listeners, the second takes it to 0 and clears both view callbacks
                // and the attach listener.
                val holder = lifecycle as WindowInsetsHolder
                val view = other as View
                // the last user detaches the insets listeners
                if (--holder.accessCount == 0) {
                    ViewCompat.setOnApplyWindowInsetsListener(view, null)
                    ViewCompat.setWindowInsetsAnimationCallback(view, null)
                    view.removeOnAttachStateChangeListener(holder.insetsListener)
                }
            }
            1 -> (lifecycle as InfiniteTransition)._animations.remove(other as InfiniteTransition.TransitionAnimationState<*, *>)
            0 -> (lifecycle as LifecycleRegistry).removeObserver(other as NotifLifecycleObserver)
            8 -> (lifecycle as Context).applicationContext.unregisterComponentCallbacks(other as ComponentCallbacks)
            7 -> (lifecycle as Context).applicationContext.unregisterComponentCallbacks(other as ComponentCallbacks)
            // Only a press still stored in the state is cancelled. Emitting Cancel lets collectors
            // end the pressed state, and clearing the state makes a second dispose emit nothing.
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val state = lifecycle as MutableState<PressInteraction.Press?>
                state.value?.let { press -> (other as MutableInteractionSourceImpl?)?.tryEmit(PressInteraction.Cancel(press)); state.value = null }
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val annotator = other as (Any?) -> Unit
                (lifecycle as TextLinkScope).annotators.remove(annotator)
            }
            9 -> (lifecycle as LifecycleOwner).lifecycle.removeObserver(other as NotifLifecycleObserver)
            10 -> (lifecycle as NavBackStackEntry).impl.lifecycle.removeObserver(other as LifecycleEventObserver)
            // The animation is removed only when the deferred animation has data; with null data
            // nothing changes.
            3 -> {
                lifecycle as Transition<*>
                (other as Transition<*>.DeferredAnimation<*, *>).data?.let { lifecycle._animations.remove(it.animation) }
            }
            2 -> {
                lifecycle as Transition<*>
                other as Transition<*>
                lifecycle._transitions.remove(other)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                lifecycle as State<List<NavBackStackEntry>>
                @Suppress("UNCHECKED_CAST")
                val navigator = other as ComposeNavigator
                lifecycle.value.forEach(navigator.state::markTransitionComplete)
            }
        }
    }
}
