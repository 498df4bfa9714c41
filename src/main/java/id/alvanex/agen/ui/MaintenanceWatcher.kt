package id.alvanex.agen.ui

import id.alvanex.agen.MainActivity
import kotlinx.coroutines.delay

/**
 * Cek maintenance tiap menit; begitu selesai, event global dikosongkan.
 */
internal suspend fun MainActivity.watchMaintenance() {
    // The first check runs only after a full minute.
    delay(60_000L)
    while (maintenanceActive()) delay(60_000L)
    app.api._global.value = null
}
