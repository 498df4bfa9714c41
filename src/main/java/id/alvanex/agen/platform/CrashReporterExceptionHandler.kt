package id.alvanex.agen.platform

import android.util.Log
import id.alvanex.agen.SinarApp
import id.alvanex.core.crash.CrashQueue
import java.time.Instant
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.core.crash.eventOf

/**
 * Ringkasan crash → antrean, lalu SELALU rantai ke handler bawaan.
 * Penulisan antrean yang gagal (mis. disk penuh) hanya dicatat ke logcat,
 * dan rantai handler TETAP jalan — uncaughtException tidak boleh melempar.
 */
internal class CrashReporterExceptionHandler(
    private val queue: CrashQueue,
    private val app: SinarApp,
    private val handler: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {
    /**
     * Queue write failures are caught and logged so uncaughtException never throws, and the
     * default handler still runs afterwards.
     */
    override fun uncaughtException(
        t: Thread,
        e: Throwable,
    ): Unit {
        runCatching {
            queue.add(
                eventOf(
                    kind = "crash",
                    screen = currentScreenId,
                    error = e,
                    now = Instant.now(),
                    network = network(app),
                    context = mapOf("thread" to t.name),
                ),
            )
        }.getOrElse { err -> Log.e("SinarCrash", "laporan crash gagal ditulis (disk penuh?)", err) }
        // Always chained, even when queueing failed; with no previous handler nothing further
        // runs.
        handler?.uncaughtException(t, e)
    }
}
