package id.alvanex.agen.platform

import android.content.Context
import androidx.datastore.preferences.core.edit
import id.alvanex.agen.SinarApp
import id.alvanex.core.api.StoredTokens

/** The session's tokens in the app's DataStore; clearing them keeps the device id. */
class DataStoreTokens(private val ctx: Context) {
    suspend fun load(): StoredTokens? = LocalStore(ctx as SinarApp).load()

    suspend fun save(tokens: StoredTokens) {
        ctx.store.edit { DataStoreTokensSaveEdit(tokens)(it) }
    }

    suspend fun clear() {
        ctx.store.edit { DataStoreTokensClearEdit()(it) }
    }
}
