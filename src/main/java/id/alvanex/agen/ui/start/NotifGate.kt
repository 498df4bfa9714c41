package id.alvanex.agen.ui.start

import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.components.BtnRow
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpTone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The notification permission gate of the Transaksi tab: asks once (API 33+) to allow
 * notifications; while they stay off, a note leads to the notifications in Info ([onOpen]).
 * A change of permission syncs the device.
 */
@Composable
fun NotifGate(onOpen: () -> Unit) {
    val context = LocalContext.current
    val app = context.applicationContext as SinarApp
    val scope = rememberCoroutineScope()
    val granted = remember { mutableStateOf(NotificationManagerCompat.from(context).areNotificationsEnabled()) }
    val ask = remember { mutableStateOf(false) }
    val owner = LocalLifecycleOwner.current
    DisposableEffect(owner, context) {
        val observer = NotifLifecycleObserver(0, context, granted)
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
    // A change of permission (the answer to the prompt, or system settings seen on resume)
    // re-sends the device state; the start itself is synced by MainActivity.
    val seen = remember { mutableStateOf(granted.value) }
    LaunchedEffect(granted.value) {
        if (seen.value != granted.value) {
            seen.value = granted.value
            notifGateSync(app)
        }
        notifGateRequest(app, granted, ask)
    }
    @Suppress("UNCHECKED_CAST")
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        NotifStateLambda(granted as MutableState<Any?>, 2)(it)
    }
    if (ask.value) {
        Column(Modifier.padding(SpSpace.S4)) {
            SpBanner("Izinkan notifikasi supaya hasil transaksi dan saldo masuk langsung terlihat.", SpTone.Info, "notifications")
            BtnRow {
                SpBtn("Nanti", { NotifGateLambda(scope, ask, app, 0)() }, Modifier.weight(1f), BtnVariant.Soft)
                SpBtn("Aktifkan", {
                    notifGateAsked(scope, ask, app)
                    // POST_NOTIFICATIONS is a runtime permission only from API 33.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) launcher.launch("android.permission.POST_NOTIFICATIONS")
                }, Modifier.weight(1f))
            }
        }
    } else if (!granted.value) {
        Column(Modifier.padding(SpSpace.S4).clickable(onClick = onOpen)) {
            SpBanner("Notifikasi mati. Kabar transaksi dan saldo tetap ada di Info.", SpTone.Warn, "notifications")
        }
    }
}

/** The gate is answered: it is not shown again, and the store remembers it was asked. */
internal fun notifGateAsked(scope: CoroutineScope, ask: MutableState<Boolean>, app: SinarApp) {
    ask.value = false
    scope.launch { notifGateMarkAsked(app) }
}
