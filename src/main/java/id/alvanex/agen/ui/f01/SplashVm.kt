package id.alvanex.agen.ui.f01

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import id.alvanex.agen.SinarApp
import id.alvanex.agen.platform.CONFIG
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.ErrorCatalog
import id.alvanex.core.api.ApiError
import id.alvanex.core.api.AppConfig
import id.alvanex.core.api.GlobalEvent
import id.alvanex.core.api.Outcome
import id.alvanex.core.clock
import id.alvanex.core.instantOrNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * SplashVm — alur start:
 *   cek config agen:
 *   - wajib-update / maintenance → layar Blocked; tunggu event global bersih, lalu lanjut.
 *   - ditolak server dengan kode lain → Down; offline tanpa cache config → Offline.
 *   - normal / offline dengan cache config → tujuan start: lihat [start].
 */
class SplashVm(app: SinarApp) : SpViewModel(app) {
    var state: SplashState by mutableStateOf(SplashState.Loading)
        private set

    /** Versi build agen — dibandingkan vs minVersion dari config. */
    private val versionCode = 1

    /** Cek config. [go] dipanggil dengan tujuan start saat hasil memutus. */
    fun check(go: (Start) -> Unit) {
        // Reset first so a retry after Offline or Down shows loading again.
        state = SplashState.Loading
        viewModelScope.launch {
            // A fresh config is written to the store, so a later NoAnswer can fall back on it.
            val cfg = when (val out = app.agent.config()) {
                is Outcome.Ok -> out.value.also { app.store.write(CONFIG, AppConfig.serializer(), it) }
                // Offline: pakai last-known config kalau ada; kalau belum pernah → Offline.
                is Outcome.NoAnswer -> app.store.config() ?: run { state = SplashState.Offline; return@launch }
                is Outcome.Rejected -> {
                    // Update/maintenance → Blocked; kode lain → Down dengan ref server.
                    state = when (out.error.code) {
                        "APP_UPDATE_REQUIRED", "MAINTENANCE" -> SplashState.Blocked
                        else -> SplashState.Down(out.error.ref)
                    }
                    return@launch
                }
            }
            // The version check runs before maintenance, so an update requirement hides any
            // maintenance notice.
            if (versionCode < cfg.minVersion) {
                // Update wajib: apk_url dikirim di details.
                val apkUrl = cfg.apkUrl?.let { buildJsonObject { put("apk_url", it) } }
                app.api._global.value =
                    GlobalEvent.UpdateRequired(ApiError("APP_UPDATE_REQUIRED", details = apkUrl))
            } else {
                val m = cfg.maintenance
                if (!m.active) { go(start()); return@launch }
                // Maintenance aktif: pesan server, atau katalog MAINTENANCE dengan {until} diisi WIB.
                val template = ErrorCatalog.ENTRIES.getValue("MAINTENANCE").text
                // Fallbacks: a blank server message is ignored, and an unparseable until drops the
                // whole estimate sentence.
                val message = m.message?.takeIf { it.isNotBlank() }
                    ?: m.until.instantOrNull()?.let { template.replace("{until}", "${it.clock()} WIB") }
                    ?: template.replace(" Perkiraan selesai pukul {until}.", "")
                app.api._global.value =
                    GlobalEvent.Maintenance(ApiError("MAINTENANCE", message = message))
            }
            state = SplashState.Blocked
            // With only an update required, maintenance is inactive, so this returns without
            // calling go and the screen stays Blocked.
            waitMaintenance(cfg, go)
        }
    }

    /**
     * Saat maintenance aktif: tunggu sampai event global bersih (null), lalu lanjut ke tujuan start.
     */
    private suspend fun waitMaintenance(cfg: AppConfig, go: (Start) -> Unit) {
        if (!cfg.maintenance.active) return
        // Suspends until the global event is cleared to null.
        app.api.global.first { it == null }
        go(start())
    }

    /** Tentukan tujuan start: tanpa sesi → Pin/Login menurut bound, dengan sesi → Lock/Home menurut appLock. */
    suspend fun start(): Start {
        // The bound flag is consulted only when there is no session.
        if (!app.api.hasSession()) return if (app.store.bound()) Start.Pin else Start.Login
        return if (app.store.appLock()) Start.Lock else Start.Home
    }
}
