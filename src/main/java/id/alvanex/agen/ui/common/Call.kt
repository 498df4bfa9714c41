package id.alvanex.agen.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.Page
import id.alvanex.agen.ui.components.ResultTone
import id.alvanex.agen.ui.components.SkelType
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpResult
import id.alvanex.agen.ui.components.SpSkel
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.ErrorCatalog
import id.alvanex.core.api.ApiError
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * State of a single remote call: whether it is in flight, running slow, or why it failed.
 */
data class Call(
    val busy: Boolean = false,
    val slow: Boolean = false,
    val failure: Failure? = null,
) {
    /** The server rejection, if any — null when it failed offline or succeeded. */
    val error: ApiError?
        get() = (failure as? Failure.Rejected)?.error
}

internal fun catalogText(code: String, vararg args: Pair<String, String>): String {
    // getValue throws if the code has no catalog entry. Each "{key}" is replaced in argument
    // order, so ("amount" to "5000") turns "Saldo {amount}" into "Saldo 5000". Placeholders with
    // no matching argument stay as written.
    var s = ErrorCatalog.ENTRIES.getValue(code).text
    for ((k, v) in args) s = s.replace("{$k}", v)
    return s
}

/** Kode global: tidak pernah ditampilkan sebagai banner oleh CallBanner. */
val GLOBAL = setOf("APP_UPDATE_REQUIRED", "MAINTENANCE", "SESSION_EXPIRED", "SESSION_REPLACED")

/**
 * Banner standar error/offline untuk sebuah Call. Kode di [GLOBAL] dan kode yang sudah ditangani
 * layar ([handled]) di-skip; bila belum gagal, yang tampil hanya banner sinyal lemah.
 */
@Composable
fun CallBanner(call: Call, handled: Set<String> = emptySet(), offlineText: String = "Koneksi terputus. Isian Anda tetap tersimpan, silakan coba lagi.") {
    when (val f = call.failure) {
        // With no failure, the slow banner shows only while the call is busy and slow.
        null -> SlowBanner(call)
        Failure.Offline -> SpBanner(offlineText, SpTone.Danger, "wifi_off")
        is Failure.Rejected -> {
            val e = f.error
            when {
                // A skipped code renders no banner at all, not even the slow-signal one.
                e.code in GLOBAL || e.code in handled -> Unit
                // Only server-side errors (5xx) show the reference, with client errors showing
                // text alone.
                f.http >= 500 -> SpBanner(e.text, SpTone.Danger, "error", ref = e.ref)
                else -> SpBanner(e.text, SpTone.Danger, "error")
            }
        }
    }
}

/** Banner sinyal lemah selama Call masih berjalan dan sudah tergolong lambat. */
@Composable
fun SlowBanner(call: Call) {
    if (call.busy && call.slow) SpBanner("Sinyal lemah, masih mencoba… Data Anda tidak hilang.", SpTone.Warn, "wifi_off")
}

/** Skeleton untuk layar yang memuat; plus banner sinyal lemah di atasnya bila perlu. */
@Composable
fun LoadingSkel(call: Call, rows: Int) {
    SlowBanner(call)
    SpSkel(SkelType.List, rows)
}

/**
 * Layar "Status belum diketahui": jawaban server untuk [what] tidak sempat diterima. Agen diarahkan
 * cek riwayat dulu sebelum membuat yang baru, agar tidak terkirim dua kali.
 */
@Composable
fun Orphan(screen: String, title: String, what: String, onHistory: () -> Unit, onDismiss: () -> Unit) {
    Page(title) {
        // This is set during composition of the page content.
        currentScreenId = screen
        SpResult(
            "Status belum diketahui", ResultTone.Pending, "cloud_off",
            "Aplikasi sempat tertutup sebelum jawaban server diterima ($what). Cek riwayat dulu sebelum mencoba lagi agar tidak terkirim dua kali.",
        )
        // Checking history is the filled, large primary action, so the agent checks before
        // creating anew.
        SpBtn("LIHAT RIWAYAT", onClick = onHistory, icon = "history", fullWidth = true, large = true)
        SpBtn("Sudah dicek, buat baru", onClick = onDismiss, variant = BtnVariant.Soft, fullWidth = true)
    }
}

/** Saver untuk rememberSaveable yang menyimpan nilai sebagai string JSON lewat [ser]. */
internal fun <T> jsonSaver(ser: KSerializer<T>) = Saver<T, String>(
    save = { Json.encodeToString(ser, it) },
    restore = { Json.decodeFromString(ser, it) },
)
