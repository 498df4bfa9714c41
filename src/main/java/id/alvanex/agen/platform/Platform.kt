/*
 * Declares the app's single preferences DataStore, the typed keys and kotlinx serializers shared
 * by code that reads or writes it, and small device helpers: the network type for crash telemetry,
 * a random per-install id, the manufacturer-and-model name, and a hex SHA-256 hash of text. The
 * token save and clear edits work on ACCESS, REFRESH and ACCESS_EXP, which are declared here.
 */
package id.alvanex.agen.platform

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/** Sentuhan nyata ke SDK Android: konektivitas, storage token, dan device-id. */

val Context.store by preferencesDataStore("sinar_store")

/**
 * Each key's string is its name in the stored file, so renaming one leaves values saved under the
 * old name unreadable through the new key.
 */
val DEVICE_ID = stringPreferencesKey("device_id")
val ACCESS = stringPreferencesKey("access")
val REFRESH = stringPreferencesKey("refresh")
val ACCESS_EXP = longPreferencesKey("access_exp")
val BOUND = booleanPreferencesKey("bound")
val APP_LOCK = booleanPreferencesKey("app_lock")
val NOTIF_ASKED = booleanPreferencesKey("notif_asked")
val SOUND = booleanPreferencesKey("sound")
val CHAT_INTRO = booleanPreferencesKey("chat_intro")
val ME = stringPreferencesKey("me")
val CATALOG = stringPreferencesKey("catalog")
val CATALOG_ETAG = stringPreferencesKey("catalog_etag")
val CONFIG = stringPreferencesKey("config")
val HISTORY = stringPreferencesKey("history")
val HISTORY_AT = stringPreferencesKey("history_at")
val PREFIXES = stringPreferencesKey("prefixes")
val CHAT = stringPreferencesKey("chat")
val SELL = stringPreferencesKey("sell")
val WALLET_GROUP = stringPreferencesKey("wallet_group")

/**
 * Serializers for a list of strings, a string-to-Long map and a string-to-string map.
 */
val STRINGS = ListSerializer(String.serializer())
val SELLS = MapSerializer(String.serializer(), Long.serializer())
val GROUPS = MapSerializer(String.serializer(), String.serializer())

/** Jenis jaringan aktif, untuk telemetri crash. */
fun network(ctx: Context): String {
    // A missing service, no active network or absent capabilities all return none, and transports
    // other than Wi-Fi and cellular, such as Ethernet, also fall through to none.
    val cm = ctx.getSystemService(ConnectivityManager::class.java) ?: return "none"
    val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
    return when {
        // Wi-Fi is tested first, so a network that reports both Wi-Fi and cellular gives wifi.
        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
        else -> "none"
    }
}

/** device-id UUID acak sekali per instalasi (bukan IMEI/IMSI — privasi). */
internal suspend fun deviceId(ctx: Context): String {
    val pref = ctx.store.data.first()[DEVICE_ID]
    if (pref != null) return pref
    // Only reached when no id is stored yet; the new UUID is written before it is returned, so
    // later calls read the same value back.
    val generated = UUID.randomUUID().toString()
    ctx.store.edit { prefs -> prefs[DEVICE_ID] = generated }
    return generated
}

/** Nama perangkat untuk server: pabrikan dan model. */
fun deviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

/** SHA-256 of this text in hex: the request hash an integrity token is bound to. */
fun String.requestHash(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
