package id.alvanex.agen

import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessaging
import id.alvanex.core.api.Outcome
import kotlinx.coroutines.launch

/**
 * Sampaikan token FCM dan status izin notifikasi perangkat ke backend. Tidak mengirim
 * bila belum masuk, token tidak tersedia, atau data sama dengan kiriman terakhir
 * (kecuali [force]).
 */
internal fun SinarApp.syncDevice(force: Boolean) {
    scope.launch {
        if (!api.hasSession()) return@launch // belum masuk.
        // Ambil token FCM saat ini (null bila tidak tersedia).
        val token: String? = FirebaseMessaging.getInstance().token.awaitOrNull()
        if (token == null) return@launch
        val notifOn = NotificationManagerCompat.from(this@syncDevice)
            .areNotificationsEnabled()
        val pair = token to notifOn
        // Both the token and the permission state must match to skip. A change in either one
        // resends.
        if (!force && deviceSynced == pair) return@launch // sama dgn terakhir, jangan spam.

        // The pair is remembered only on success, so a failed send is tried again on the next
        // call.
        if (agent.saveDevice(token, notifOn) is Outcome.Ok) deviceSynced = pair
    }
}
