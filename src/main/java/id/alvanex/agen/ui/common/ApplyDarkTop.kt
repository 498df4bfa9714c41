/*
 * Applies a status-bar choice when invoked, dispatching on the target's runtime type: a View's
 * window, a no-argument callback run only when flag is set, or a Boolean callback given !flag.
 */
package id.alvanex.agen.ui.common

import android.app.Activity
import android.view.View
import androidx.core.view.WindowCompat

class ApplyDarkTop(private val target: Any, private val flag: Boolean) : () -> Unit {
    override fun invoke() {
        when (target) {
            is View -> {
                // A View whose context isn't directly an Activity changes nothing.
                val window = (target.context as? Activity)?.window
                if (window != null) {
                    // Dark status bar icons unless [flag] marks a dark background.
                    WindowCompat.getInsetsController(window, target).isAppearanceLightStatusBars = !flag
                }
            }
            is Function0<*> -> if (flag) target()
            else -> (target as (Boolean) -> Unit)(!flag)
        }
    }
}
