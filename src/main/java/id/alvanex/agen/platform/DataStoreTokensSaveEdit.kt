/*
 * A DataStore edit block that writes one StoredTokens value into the access, refresh and expiry
 * keys, replacing any values stored there before.
 */
package id.alvanex.agen.platform

import androidx.datastore.preferences.core.MutablePreferences
import id.alvanex.core.api.StoredTokens

internal class DataStoreTokensSaveEdit(
    private val tokens: StoredTokens,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[ACCESS] = tokens.access
        prefs[REFRESH] = tokens.refresh
        prefs[ACCESS_EXP] = tokens.accessExpiresAtMs
    }
}
