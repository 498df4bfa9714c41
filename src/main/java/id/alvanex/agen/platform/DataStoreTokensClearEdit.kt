/*
 * A DataStore edit block that removes the stored access token, refresh token and access expiry,
 * leaving other keys untouched.
 */
package id.alvanex.agen.platform

import androidx.datastore.preferences.core.MutablePreferences

internal class DataStoreTokensClearEdit : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs.remove(ACCESS)
        prefs.remove(REFRESH)
        prefs.remove(ACCESS_EXP)
    }
}
