/*
 * Checks the size limits of the app's local store directly on the application's store instance,
 * without launching any activity: a per-agent recents list and a per-wallet group cache.
 */
package id.alvanex.agen.platform

import org.robolectric.RuntimeEnvironment
import id.alvanex.agen.SinarApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalStoreTest {
    private val store = (RuntimeEnvironment.getApplication() as SinarApp).store

    @Test
    fun recentsKeepThreeNewestFirstOnePerKey() = runBlocking {
        for (e in listOf("A|1", "B|2", "C|3")) store.addRecent("SP1", e)
        // Re-adding key B moves it to the front with its new value, rather than adding a second B
        // entry.
        store.addRecent("SP1", "B|9")
        assertEquals(listOf("B|9", "C|3", "A|1"), store.recents("SP1"))
        // A fourth key pushes the last entry, A|1, off the three-entry list.
        store.addRecent("SP1", "D|4")
        assertEquals(listOf("D|4", "B|9", "C|3"), store.recents("SP1"))
        assertEquals(emptyList<String>(), store.recents("SP2"))
    }

    @Test
    fun walletGroupsKeepFiftyOldestInsertedGoFirst() = runBlocking {
        for (i in 0 until 50) store.setWalletGroup("DANA", "08$i", "g$i")
        store.setWalletGroup("DANA", "080", "new")
        store.setWalletGroup("DANA", "08x", "x")
        // Replacing kept 080 in its old place, so it was the oldest and dropped for 08x.
        assertEquals(null, store.walletGroup("DANA", "080"))
        assertEquals("g1", store.walletGroup("DANA", "081"))
        assertEquals("x", store.walletGroup("DANA", "08x"))
        // Groups are kept per wallet, so OVO sees none of DANA's entries.
        assertEquals(null, store.walletGroup("OVO", "081"))
    }
}
