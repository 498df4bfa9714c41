/*
 * Lifecycle observer chosen by classId. Id 0 stores whether notifications are enabled, and any
 * other id runs a callback held in a state when one given event arrives. The constructor values
 * mean different things per branch and are cast on every event.
 */
package id.alvanex.agen.ui.start

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// synthetic lifecycle observers, selected by classId.
internal class NotifLifecycleObserver(
    private val classId: Int, private val first: Any, private val second: Any,
) : LifecycleEventObserver {
    @Suppress("UNCHECKED_CAST")
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (classId) {
            // Refreshes the notification permission state on resume.
            0 -> {
                val context = first as Context
                val hasNotif = second as MutableState<Any?>
                if (event == Lifecycle.Event.ON_RESUME) hasNotif.value = NotificationManagerCompat.from(context).areNotificationsEnabled()
            }
            else -> {
                val trigger = first as Lifecycle.Event
                val action = second as MutableState<Any?>
                // The action is read from the state when the event comes, so the lambda stored
                // there most recently is the one that runs.
                if (event == trigger) (action.value as () -> Unit).invoke()
            }
        }
    }
}
