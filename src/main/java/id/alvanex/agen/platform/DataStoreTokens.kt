package id.alvanex.agen.platform

import android.content.Context
import androidx.datastore.preferences.core.edit
import id.alvanex.core.api.StoredTokens
import kotlinx.coroutines.flow.first

/** The session's tokens in the app's DataStore; clearing them keeps the device id. */
class DataStoreTokens(private val ctx: Context) {
    /** Both tokens must be present or nothing is returned. A missing expiry reads as 0. */
    suspend fun load(): StoredTokens? {
        val d = ctx.store.data.first()
        val a = d[ACCESS] ?: return null
        val r = d[REFRESH] ?: return null
        return StoredTokens(a, r, d[ACCESS_EXP] ?: 0L)
    }

    suspend fun save(tokens: StoredTokens) {
        ctx.store.edit { DataStoreTokensSaveEdit(tokens)(it) }
    }

    suspend fun clear() {
        ctx.store.edit { DataStoreTokensClearEdit()(it) }
    }
}
