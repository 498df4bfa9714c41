/*
 * Checks the settings screen and the flows it leads to: app lock, notification sound, PIN change,
 * logout, account deletion and the lock screen at launch. Each test signs in through
 * TestBackend.signIn and launches, then acts through clicks and typePin and asserts on the route,
 * on app.store values and on app.api's session. Store values are polled with waitUntil because
 * they are written after the screen reacts.
 */
package id.alvanex.agen.ui.f09

import id.alvanex.agen.platform.APP_LOCK
import id.alvanex.agen.testing.ComposeDriver
import id.alvanex.agen.testing.TestBackend
import id.alvanex.agen.testing.typePin
import id.alvanex.agen.testing.click
import id.alvanex.agen.testing.find
import id.alvanex.agen.testing.has
import id.alvanex.agen.testing.waitForGone
import id.alvanex.agen.testing.waitForText
import id.alvanex.agen.ui.R
import id.alvanex.core.api.Outcome
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import androidx.compose.ui.semantics.SemanticsProperties

@RunWith(RobolectricTestRunner::class)
class SettingsTest : F09Test() {
    @Test
    fun appLockGoesOnAtOnceAndOffOnlyWithThePin() {
        TestBackend.signIn(app, "SP23456", "081298765432", "246802")
        val a = launchTo(R.Home::class)
        a.open(R.Settings)
        a.waitForText("Versi aplikasi")
        // The version row marks the installed version as the latest.
        assertTrue(a.has("0.1.0 (terbaru)"))
        a.click("Kunci Aplikasi")
        // Turning the lock on needs no PIN and is saved at once.
        ComposeDriver.waitUntil(a, what = "lock saved") { runBlocking { app.store.appLock() } }

        // Off needs the PIN: a wrong one is refused and the lock stays on.
        a.click("Kunci Aplikasi")
        a.waitForText("Matikan Kunci Aplikasi?")
        a.typePin("111111")
        a.waitForText("PIN salah", substring = true)
        // After the wrong PIN the stored lock is still on.
        assertTrue(runBlocking { app.store.appLock() })
        a.typePin("246802")
        a.waitForGone("Matikan Kunci Aplikasi?")
        ComposeDriver.waitUntil(a, what = "lock off") { !runBlocking { app.store.appLock() } }

        a.click("Suara notifikasi")
        // One tap turns sound off, so it was on before.
        ComposeDriver.waitUntil(a, what = "sound off") { !runBlocking { app.store.sound() } }

        a.click("Ganti PIN")
        assertTrue(a.at(R.ChangePin::class))
        // Going back and letting Compose idle puts Settings on screen again before the next click.
        a.onBackPressedDispatcher.onBackPressed()
        ComposeDriver.idle()
        a.click("Hapus akun")
        assertTrue(a.at(R.DeleteAccount::class))
    }

    @Test
    fun logoutEndsTheSessionAndGoesToLogin() {
        TestBackend.signIn(app, "SP23456", "081298765432", "246802")
        val a = launchTo(R.Home::class)
        a.open(R.Settings)
        a.click("Logout")
        a.click("KELUAR")
        ComposeDriver.waitUntil(a, what = "login") { a.at(R.Login::class) }
        assertFalse(runBlocking { app.api.hasSession() })
        // Logout clears both the API session and the stored profile.
        assertNull(runBlocking { app.store.me() })
    }

    @Test
    fun changePinChecksTheOldPinAndTheRepeat() {
        TestBackend.signIn(app, "SP34567", "085712345678", "975310")
        val a = launchTo(R.Home::class)
        a.open(R.ChangePin)
        a.waitForText("Masukkan PIN lama")
        a.typePin("111111")
        // A wrong old PIN keeps the flow at the old-PIN step.
        a.waitForText("PIN lama salah", substring = true)
        a.typePin("975310")
        a.waitForText("Buat PIN baru")
        // A repeat that differs starts the new PIN over.
        a.typePin("482915")
        a.waitForText("Ulangi PIN baru")
        a.typePin("482916")
        a.waitForText("PIN tidak sama", substring = true)
        a.typePin("123456")
        a.typePin("123456")
        // A too-easy PIN is refused even when repeated the same, and the flow asks for a new PIN
        // again.
        a.waitForText("PIN terlalu mudah", substring = true)
        a.typePin("482915")
        a.typePin("482915")
        a.waitForText("PIN berhasil diganti")
        // The server now accepts the new PIN.
        assertTrue(runBlocking { app.agent.verifyPin("482915") } is Outcome.Ok)
        a.click("Sip")
        assertTrue(a.at(R.Home::class))
    }

    @Test
    fun deletionNeedsZeroBalanceThenClearsTheSession() {
        TestBackend.signIn(app, "SP12345", "081234567890", "135790")
        var a = launchTo(R.Home::class)
        a.open(R.DeleteAccount)
        a.waitForText("Saldo & komisi harus Rp0", substring = true)
        // This agent has a balance or commission above Rp0, so the delete button is disabled.
        assertTrue(a.find("HAPUS AKUN")!!.config.contains(SemanticsProperties.Disabled))
        settle()
        // The first session is settled and the app reset before a second agent signs in.
        freshInstall()

        TestBackend.signIn(app, "SP56789", "089612345678", "102938")
        a = launchTo(R.Home::class)
        a.open(R.DeleteAccount)
        // Waits for the button to enable, as that follows a fetch showing this agent's zero
        // balance.
        ComposeDriver.waitUntil(a, what = "deletion allowed") { a.find("HAPUS AKUN")?.config?.contains(SemanticsProperties.Disabled) == false }
        a.click("HAPUS AKUN")
        a.waitForText("Hapus akun permanen?")
        a.typePin("000000")
        a.waitForText("PIN salah", substring = true)
        a.typePin("102938")
        ComposeDriver.waitUntil(a, what = "login") { a.at(R.Login::class) }
        assertFalse(runBlocking { app.api.hasSession() })
        // Deletion clears the session and the stored binding.
        assertFalse(runBlocking { app.store.bound() })
    }

    @Test
    fun lockScreenAtStartUnlocksWithThePinAndBackLeaves() {
        TestBackend.signIn(app, "SP23456", "081298765432", "246802")
        // The lock flag is stored before launch, so the app starts on the lock screen.
        runBlocking { app.store.edit { it[APP_LOCK] = true } }
        val a = launchTo(R.Lock::class)
        a.click("Lupa PIN?")
        ComposeDriver.waitUntil(a, what = "CS chat") {
            Shadows.shadowOf(a).nextStartedActivity?.data?.toString()?.startsWith("https://wa.me/6281200000000") == true
        }
        a.typePin("999999")
        a.waitForText("PIN salah", substring = true)
        assertTrue(a.at(R.Lock::class))
        a.typePin("246802")
        ComposeDriver.waitUntil(a, what = "home") { a.at(R.Home::class) }

        // The first launched activity is settled before a second launch on the lock screen.
        TestBackend.settle(launched)
        val b = launchTo(R.Lock::class)
        b.onBackPressedDispatcher.onBackPressed()
        ComposeDriver.idle()
        // Back on the lock screen finishes the activity instead of revealing the screen behind it.
        assertTrue(b.isFinishing)
    }
}
