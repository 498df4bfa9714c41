package id.alvanex.agen.platform

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.util.UUID
import kotlinx.coroutines.flow.first

/** Sentuhan nyata ke SDK Android: konektivitas, storage token, dan device-id. */

val Context.store by preferencesDataStore("sinar_store")

/**
 * Renaming these keys orphans values already stored under the old names.
 */
val DEVICE_ID = stringPreferencesKey("device_id")
val ACCESS = stringPreferencesKey("access")
val REFRESH = stringPreferencesKey("refresh")
val ACCESS_EXP = longPreferencesKey("access_exp")

/** Jenis jaringan aktif, untuk telemetri crash. */
fun network(ctx: Context): String {
    val cm = ctx.getSystemService(ConnectivityManager::class.java) ?: return "none"
    // No connectivity service or no active network both report "none".
    val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
    // Wifi is checked first, so a network with both transports counts as wifi; other transports
    // report "none".
    return when {
        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
        else -> "none"
    }
}

/** device-id UUID acak sekali per instalasi (bukan IMEI/IMSI — privasi). */
internal suspend fun deviceId(ctx: Context): String {
    // Only the first snapshot is read; a stored id is returned unchanged on every later call.
    val pref = ctx.store.data.first()[DEVICE_ID]
    if (pref != null) return pref
    val generate = UUID.randomUUID().toString()
    ctx.store.edit { prefs -> prefs[DEVICE_ID] = generate }
    return generate
}
