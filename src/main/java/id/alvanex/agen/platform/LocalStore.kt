package id.alvanex.agen.platform

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.f04.Bubble
import id.alvanex.core.api.AppConfig
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.JSON
import id.alvanex.core.api.Me
import id.alvanex.core.api.Prefix
import id.alvanex.core.api.StoredTokens
import id.alvanex.core.api.TrxPage
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import java.io.IOException

/** Convenience operations over the store. */
class LocalStore(private val ctx: SinarApp) {
    private val store get() = (ctx as Context).store

    /**
     * Both tokens must be present or nothing is returned. A missing expiry reads as 0. This reads
     * the store without prefs(), so a read IOException propagates.
     */
    suspend fun load(): StoredTokens? {
        val d = store.data.first()
        val a = d[ACCESS] ?: return null
        val r = d[REFRESH] ?: return null
        return StoredTokens(a, r, d[ACCESS_EXP] ?: 0L)
    }

    /**
     * A write IOException is reported and swallowed, so callers cannot tell the write failed.
     * Other exceptions still propagate.
     */
    suspend fun edit(block: (MutablePreferences) -> Unit) {
        try {
            store.edit { block(it) }
        } catch (e: IOException) {
            (ctx.applicationContext as? SinarApp)
                ?.crash?.handled(e, mapOf("where" to "store_write"))
        }
    }

    /**
     * Unlike edit, a write IOException propagates to the caller here.
     */
    suspend fun clear() {
        store.edit { it.clear() }
    }

    /** Current preferences; a read failure (IOException) yields empty preferences. */
    private suspend fun prefs(): Preferences =
        store.data.catch { e -> if (e is IOException) emit(emptyPreferences()) else throw e }.first()

    /** JSON blob read. null = never stored; a blob that fails to decode also reads as null. */
    private suspend fun <T> read(key: Preferences.Key<String>, ser: KSerializer<T>): T? =
        prefs()[key]?.let { runCatching { JSON.decodeFromString(ser, it) }.getOrNull() }

    suspend fun <T> write(key: Preferences.Key<String>, ser: KSerializer<T>, value: T) {
        // Goes through edit, so a failed write leaves the old value in place without throwing.
        edit { it[key] = JSON.encodeToString(ser, value) }
    }

    suspend fun saveMe(me: Me) = write(ME, Me.serializer(), me)
    suspend fun me(): Me? = read(ME, Me.serializer())

    suspend fun setBound(v: Boolean) = edit { it[BOUND] = v }
    suspend fun bound(): Boolean = prefs()[BOUND] == true

    /** Cached catalog paired with its stored ETag; null when no catalog is cached. */
    suspend fun catalog(): Pair<Catalog, String?>? =
        read(CATALOG, Catalog.serializer())?.let { it to prefs()[CATALOG_ETAG] }

    suspend fun config(): AppConfig? =
        read(CONFIG, AppConfig.serializer())

    /** Cached transaction page paired with when it was stored; null when none is cached. */
    suspend fun history(): Pair<TrxPage, String?>? {
        val page = read(HISTORY, TrxPage.serializer()) ?: return null
        return page to prefs()[HISTORY_AT]
    }

    suspend fun prefixes(): List<Prefix> =
        read(PREFIXES, ListSerializer(Prefix.serializer()))
            ?: emptyList()

    /** Recent entries stored under "recent_<agent>", newest first. */
    suspend fun recents(agent: String): List<String> =
        read(stringPreferencesKey("recent_$agent"), STRINGS) ?: emptyList()

    /** Puts [entry] first, drops older entries with the same part before '|', keeps three. */
    suspend fun addRecent(agent: String, entry: String) {
        val prefix = entry.substringBefore('|')
        val key = stringPreferencesKey("recent_$agent")
        // For example, recents ["A|1", "B|2", "C|3"] plus "B|9" gives ["B|9", "A|1", "C|3"]. An
        // entry without '|' compares as a whole string.
        write(key, STRINGS,
            (listOf(entry) + recents(agent).filter { it.substringBefore('|') != prefix }).take(3))
    }

    suspend fun appLock(): Boolean = prefs()[APP_LOCK] == true

    suspend fun notifAsked(): Boolean = prefs()[NOTIF_ASKED] == true

    /**
     * A never-set flag means sound is on. The other flags default to off.
     */
    suspend fun sound(): Boolean = prefs()[SOUND] != false

    suspend fun chatIntroSeen(): Boolean = prefs()[CHAT_INTRO] == true

    /** The stored chat transcript; empty when none is stored. */
    suspend fun chat(): List<Bubble> =
        read(CHAT, ListSerializer(Bubble.serializer())) ?: emptyList()

    /** Locally stored sell price for [code]. */
    suspend fun sellPrice(code: String): Long? = read(SELL, SELLS)?.get(code)

    suspend fun setSellPrice(code: String, price: Long?) {
        // A null price removes the code, and the whole map is rewritten on each call.
        val map = (read(SELL, SELLS) ?: emptyMap()).toMutableMap()
        if (price == null) map.remove(code) else map[code] = price
        write(SELL, SELLS, map)
    }

    /** Stored group label for a code and number pair. */
    suspend fun walletGroup(code: String, number: String): String? =
        read(WALLET_GROUP, GROUPS)?.get("$code|$number")

    /** Adds or replaces a label; only the most recently added entries are kept. */
    suspend fun setWalletGroup(code: String, number: String, label: String) {
        val map = read(WALLET_GROUP, GROUPS) ?: emptyMap()
        // Map plus on an existing key keeps that key's old position, so replacing a label does not
        // make it newer. takeLast(50) then drops the oldest-inserted entries beyond fifty.
        write(WALLET_GROUP, GROUPS,
            (map + ("$code|$number" to label)).entries.toList().takeLast(50)
                .associateBy({ it.key }, { it.value }))
    }
}
