package id.alvanex.agen.ui.f09

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.Me
import id.alvanex.core.api.Outcome
import kotlinx.coroutines.launch

/** F09 Hapus Akun — daftar bersih, verifikasi PIN, konfirmasi. */
class DeleteVm(app: SinarApp) : SpViewModel(app) {

    /**
     * Must be assigned before the first read, which otherwise throws.
     */
    lateinit var key: String

    var me by mutableStateOf<Me?>(null)
        private set
    var confirming by mutableStateOf(false)
        private set
    var pinError by mutableStateOf<String?>(null)
        private set
    var blocked by mutableStateOf<String?>(null)
        private set

    init {
        viewModelScope.launch { me = app.store.me() }
        // Reconcile saldo mutakhir dari server (profil tersimpan bisa sudah lama).
        launchCall({ app.agent.me() }) { resolved(it) { m -> me = m } }
    }

    /** Daftar bersih lokal: saldo DAN komisi keduanya nol. */
    val canDelete get() = me?.let { it.balance == 0L && it.commission == 0L } == true && !call.busy

    fun submit(pin: String, done: () -> Unit) {
        launchCall({
            // Both errors are cleared so a retry shows only this attempt's outcome.
            blocked = null; pinError = null
            confirming = true
            app.agent.requestDeletion(pin, key)
        }) {
            // A PIN failure keeps the sheet; a block closes it and shows the reason.
            resolved(it, onAuthFail = { pinError = it }, onBlock = { confirming = false; blocked = it }) {
                viewModelScope.launch {
                    // Server sudah menghapus — bersihkan data lokal, lepas ikatan
                    // perangkat & hapus token sesi, lalu kembali.
                    app.store.edit { prefs -> prefs.clear() }
                    app.store.setBound(false)
                    app.api.tokens.clear()
                    // Called last, so the screen is left only after local data, the device binding
                    // and tokens are gone.
                    done()
                }
            }
        }
    }

    /** Opens the PIN sheet with a new key for this request. */
    fun open() {
        key = app.api.newIdempotencyKey()
        pinError = null
        confirming = true
    }

    fun close() {
        if (!call.busy) confirming = false
    }

    /** The PIN from the sheet; after deletion the app goes to Login. */
    fun confirm(pin: String, nav: SettingsNav) = submit(pin, nav.toLogin)

    /** Ok goes to [ok]; a PIN rejection to [onAuthFail], any other to [onBlock]; no answer to neither. */
    private fun <T> resolved(o: Outcome<T>, onAuthFail: (String) -> Unit = {}, onBlock: (String) -> Unit = {}, ok: (T) -> Unit) {
        when (o) {
            is Outcome.Ok -> ok(o.value)
            is Outcome.Rejected -> if (o.error.code in PIN_CODES) onAuthFail(o.error.text) else onBlock(o.error.text)
            is Outcome.NoAnswer -> Unit
        }
    }
}
