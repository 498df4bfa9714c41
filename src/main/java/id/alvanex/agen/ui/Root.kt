/*
 * Draws the app frame. After each composition it pushes the DarkTop count to the window's
 * status-bar icons, then hands the global event flow, the screens and the actions to RootContent.
 * GlobalDialog maps an event to a title, icon and tone and shows its error text. The update event
 * gets its own full-width button, while the other three events go through GlobalDialogContent.
 */
package id.alvanex.agen.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import id.alvanex.agen.ui.common.DarkTop
import id.alvanex.agen.ui.common.ApplyDarkTop
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpDialog
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.api.GlobalEvent
import kotlinx.coroutines.flow.StateFlow

/** The app's frame: the screens, with the dialog of a global event over them. */
@Composable
fun Root(global: StateFlow<GlobalEvent?>, actions: GlobalActions, content: @Composable () -> Unit) {
    // ApplyDarkTop reaches the window through this view's Activity. With DarkTop.count at 2 it
    // passes true, which turns light status-bar appearance off.
    val view = LocalView.current
    // Status-bar icons follow the screens that draw a dark top.
    SideEffect { ApplyDarkTop(view, DarkTop.count > 0)() }
    RootContent(global, content, actions, 0)()
}

/** The dialog of one global event; it cannot be dismissed, only answered by its buttons. */
@Composable
fun GlobalDialog(event: GlobalEvent, actions: GlobalActions) {
    // As an expression this when must cover every GlobalEvent type, so a new event type needs a
    // branch here.
    val (title, icon, tone) = when (event) {
        is GlobalEvent.Maintenance -> Triple("Sedang Pemeliharaan", "schedule", SpTone.Warn)
        is GlobalEvent.SessionEnded -> Triple("Sesi Berakhir", "lock", SpTone.Info)
        is GlobalEvent.Replaced -> Triple("Akun Masuk di HP Lain", "warning", SpTone.Danger)
        is GlobalEvent.UpdateRequired -> Triple("Perbarui Aplikasi", "sync_alt", SpTone.Primary)
    }
    val msg: @Composable () -> Unit = { Text(event.error.text, style = SpText.Body) }
    SpDialog(title, onDismiss = {}, icon = icon, tone = tone, dismissible = false) {
        when (event) {
            is GlobalEvent.Maintenance -> GlobalDialogContent(msg, actions, 0)(this)
            is GlobalEvent.SessionEnded -> GlobalDialogContent(msg, actions, 1)(this)
            is GlobalEvent.Replaced -> GlobalDialogContent(msg, actions, 2)(this)
            is GlobalEvent.UpdateRequired -> {
                msg()
                // remember(actions) reuses one click object until actions changes.
                SpBtn("PERBARUI SEKARANG", remember(actions) { GlobalDialogAction(actions, 0) }, fullWidth = true, large = true)
            }
        }
    }
}
