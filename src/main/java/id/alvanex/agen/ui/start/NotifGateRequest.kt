package id.alvanex.agen.ui.start

import android.os.Build
import androidx.compose.runtime.MutableState
import id.alvanex.agen.SinarApp

// asks (true) only on API 33+ while notifications are not allowed
// and the prompt has not been asked before.
internal suspend fun notifGateRequest(app: SinarApp, notifGranted: MutableState<Boolean>, notifAsk: MutableState<Boolean>) {
    // Below API 33 notifications need no runtime permission, so no prompt is shown.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || notifGranted.value) { notifAsk.value = false; return }
    val asked = app.store.notifAsked()
    notifAsk.value = !asked
}
