/*
 * Checks the info screens reached from Home: notifications, FAQ, the CS sheet, the account profile
 * and the price list with its stored catalog. Each test signs in through TestBackend.signIn,
 * launches to Home and navigates with open(route), then checks texts, the navigation back stack,
 * intents recorded by Robolectric shadows and values in app.store. Backend state is set up before
 * launch through app.trx, app.agent, app.store and the class-wide server, so the screen meets a
 * known inbox, a stale profile or a stored catalog.
 */
package id.alvanex.agen.ui.f09

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.toRoute
import id.alvanex.agen.platform.CATALOG
import id.alvanex.agen.platform.CATALOG_ETAG
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.TestBackend
import id.alvanex.agen.testing.typePin
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.has
import id.alvanex.agen.testing.node
import id.alvanex.agen.testing.typeInto
import id.alvanex.agen.testing.waitForGone
import id.alvanex.agen.testing.waitForText
import id.alvanex.agen.ui.R
import id.alvanex.core.api.BuyReq
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.JSON
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Trx
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

@RunWith(RobolectricTestRunner::class)
class InfoTest : F09Test() {
    /**
     * Passing no tag asks for the full catalog, so the Ok value is expected to be non-null: a pair
     * of the catalog and the ETag it came with.
     */
    private fun catalog(): Pair<Catalog, String?> = runBlocking { (app.trx.catalog(null) as Outcome.Ok).value!! }

    @Test
    fun notificationMarksTheTopReadAndOpensItsTransaction() {
        TestBackend.signIn(app, "SP12345", "081234567890", "135790")
        // The price comes from the current catalog so the buy request carries the amount the
        // server expects.
        val price = catalog().first.product("S10")!!.price
        val trx = runBlocking {
            app.trx.buy(BuyReq("S10", "081234567811", price, key = app.api.newIdempotencyKey()), "135790") as Outcome.Ok
        }.value as Trx
        // Polls the server inbox until the purchase's notice of kind trx is there, so the Info
        // screen has it on first load.
        ComposeDriver.waitUntil(what = "trx notice") { runBlocking { (app.agent.inbox(30) as Outcome.Ok).value.items.any { it.kind == "trx" } } }
        val a = launchTo(R.Home::class)
        a.open(R.Info)
        a.waitForText("Notifikasi (2)")
        // Showing the notifications tab marks the inbox read on the server, so unread drops to 0.
        ComposeDriver.waitUntil(a, what = "marked read") { runBlocking { (app.agent.inbox(30) as Outcome.Ok).value.unread == 0 } }

        a.click("Pengumuman")
        a.waitForText("Komisi ganda")
        a.click("Notifikasi (2)")
        a.click("Transaksi")
        assertTrue(a.at(R.TrxDetail::class))
        // The tapped notice navigates to the detail of the transaction bought above, by its id.
        assertEquals(trx.id, a.nav.currentBackStackEntry!!.toRoute<R.TrxDetail>().id)
    }

    @Test
    fun faqEntryOpensItsAnswer() {
        TestBackend.signIn(app, "SP12345", "081234567890", "135790")
        val a = launchTo(R.Home::class)
        a.open(R.Info)
        a.waitForText("Cara transaksi cepat")
        assertFalse(a.has("Buka Messenger Transaksi", substring = true))
        // The answer text is hidden until its FAQ entry is tapped.
        a.click("Cara transaksi cepat")
        a.waitForText("Buka Messenger Transaksi", substring = true)
    }

    @Test
    fun csSheetFromHomeOpensTheChatAndTheGroup() {
        TestBackend.signIn(app, "SP12345", "081234567890", "135790")
        val a = launchTo(R.Home::class)
        a.waitForText("CS")
        a.click("CS")
        a.waitForText("Customer Service")
        assertTrue(a.has("08.00-21.00 WIB. Di luar jam: pesan dibalas pagi hari."))
        a.click("Grup WhatsApp Agen")
        assertEquals("https://example.invalid/group", Shadows.shadowOf(a).nextStartedActivity.data.toString())
        a.click("Chat WhatsApp CS")
        // Each nextStartedActivity call takes the next recorded intent off the shadow's queue, so
        // this polls until the chat intent, started after the group link, appears.
        ComposeDriver.waitUntil(a, what = "CS chat") {
            Shadows.shadowOf(a).nextStartedActivity?.data?.toString()?.startsWith("https://wa.me/6281200000000") == true
        }
        a.click("TUTUP")
        a.waitForGone("Customer Service")
    }

    @Test
    fun accountShowsTheFetchedProfileAndStoresIt() {
        TestBackend.signIn(app, "SP23456", "081298765432", "246802")
        val me = runBlocking { (app.agent.me() as Outcome.Ok).value }
        // A stale shop name is stored first, so the screen showing the fetched one proves it
        // fetched rather than read the store.
        runBlocking { app.store.saveMe(me.copy(shopName = "TOKO LAMA")) }
        val a = launchTo(R.Home::class)
        a.open(R.Account)
        a.waitForText("SARI PONSEL")
        // The fetched profile then overwrites the stored one.
        ComposeDriver.waitUntil(a, what = "profile stored") { runBlocking { app.store.me() }?.shopName == "SARI PONSEL" }
        assertTrue(a.has("Sari Dewi · SP23456"))
        assertTrue(a.has("TOKO BUDI CELL (SP12345)"))
        assertTrue(a.has("Jl. Kenanga 2, Bogor"))
        assertTrue(a.has("Perangkat"))
    }

    @Test
    fun priceListSearchesAndBuysButNotADisturbedProduct() {
        TestBackend.signIn(app, "SP12345", "081234567890", "135790")
        val a = launchTo(R.Home::class)
        a.open(R.PriceList)
        a.waitForText("Telkomsel 10.000")
        assertTrue(a.has("Diperbarui", substring = true))
        a.click("Data")
        a.waitForText("Telkomsel Flash 10 GB 30 HARI")
        assertFalse(a.has("Telkomsel 10.000"))
        // The size filter keeps the 2 GB product and drops the 10 GB one within the Data category.
        a.click("1–5 GB")
        assertTrue(a.has("Telkomsel Flash 2 GB 7 HARI"))
        assertFalse(a.has("Telkomsel Flash 10 GB 30 HARI"))

        // A search looks across every category; one that matches nothing says so.
        a.typeInto("Cari", "zzz")
        a.waitForText("Tidak ada data.")
        a.typeInto("Cari", "X25")
        a.waitForText("Gangguan")
        // The disturbed product's row has no click action on its text node or any ancestor, so it
        // cannot be bought from here.
        assertFalse(clickable(a.node("XL 25.000", substring = true)))

        a.typeInto("Cari", "S10")
        a.click("Telkomsel 10.000")
        assertTrue(a.at(R.Buy::class))
        val buy = a.nav.currentBackStackEntry!!.toRoute<R.Buy>()
        // Tapping a product opens Buy with its kind and code as route arguments.
        assertEquals("Prepaid" to "S10", buy.kind to buy.product)
    }

    @Test
    fun catalogNotModifiedKeepsTheStoredOne() {
        TestBackend.signIn(app, "SP12345", "081234567890", "135790")
        // The stored catalog gets S10 renamed but keeps the server's current tag, so only a
        // not-modified answer can explain the renamed product on screen.
        val (cat, etag) = catalog()
        val renamed = cat.copy(categories = cat.categories.map { c ->
            c.copy(products = c.products.map { if (it.code == "S10") it.copy(name = "Pulsa Simpanan") else it })
        })
        runBlocking {
            app.store.edit {
                it[CATALOG] = JSON.encodeToString(Catalog.serializer(), renamed)
                it[CATALOG_ETAG] = etag!!
            }
        }
        val a = launchTo(R.Home::class)
        a.open(R.PriceList)
        // The stored name is shown and the tag is unchanged, so the app kept its copy on the
        // server's not-modified answer.
        a.waitForText("Pulsa Simpanan")
        assertEquals(etag, runBlocking { app.store.catalog() }!!.second)

        // A changed catalog (new tag) replaces the stored one.
        server.setPrice("S5", 6300)
        a.open(R.PriceList)
        a.waitForText("Telkomsel 10.000")
        // The screen shows the new catalog before its store write has finished. One CI run read no catalog at
        // all here once, so an empty read waits too.
        ComposeDriver.waitUntil(a, what = "new catalog stored") {
            runBlocking { app.store.catalog() }?.second.let { it != null && it != etag }
        }
    }

    /**
     * True when the node or any ancestor has an OnClick action, as a row's click target may sit
     * above its text node; a null node ends the walk with false.
     */
    private fun clickable(n: SemanticsNode?): Boolean =
        n != null && (n.config.getOrNull(SemanticsActions.OnClick) != null || clickable(n.parent))
}
