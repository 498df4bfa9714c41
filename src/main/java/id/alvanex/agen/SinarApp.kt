/*
 * Application subclass that builds the process-wide services in onCreate, in a fixed order. It
 * installs the crash reporter and uncaught-exception handler first, then on API 30+ queues ANRs
 * recorded since the last start. Next it resolves the device id while blocking, builds one OkHttp
 * client and, on top of it, the Api, four TrxApi instances and the crash sender. The flushCrashes
 * and syncDevice extensions rely on scope, crashSender, api, agent and deviceSynced being set
 * here.
 */
package id.alvanex.agen

import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.os.Build
import id.alvanex.agen.platform.CrashReporterExceptionHandler
import id.alvanex.agen.platform.DataStoreTokens
import id.alvanex.agen.platform.LocalStore
import id.alvanex.agen.platform.PlayIntegrity
import id.alvanex.agen.platform.Push
import id.alvanex.agen.platform.deviceId
import id.alvanex.core.api.Api
import id.alvanex.core.api.AppIdentity
import id.alvanex.core.api.TrxApi
import id.alvanex.core.crash.ClientEvent
import id.alvanex.core.crash.CrashReporter
import id.alvanex.core.crash.CrashSender
import java.net.InetAddress
import java.time.Instant
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import okhttp3.Dns
import okhttp3.OkHttpClient

class SinarApp : Application() {
    /**
     * These lateinit fields throw UninitializedPropertyAccessException if read before onCreate has
     * assigned them.
     */
    lateinit var api: Api; private set
    lateinit var agent: TrxApi; private set
    lateinit var trx: TrxApi; private set
    lateinit var deposit: TrxApi; private set
    lateinit var network: TrxApi; private set
    lateinit var store: LocalStore; private set
    lateinit var crash: CrashReporter; private set
    lateinit var crashSender: CrashSender; private set

    /** Scope aplikasi — terikat proses. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Integritas perangkat Play Integrity — dibuat saat pertama kali dipakai. */
    val integrity by lazy { PlayIntegrity(this) }

    // Pendaftaran device terakhir untuk sesi ini (token, notifOn) — supaya tidak POST
    // yang sama berulang. `@Volatile`: ditulis dari koroutin.
    @Volatile
    var deviceSynced: Pair<String, Boolean>? = null

    override fun onCreate() {
        super.onCreate()
        // Pasang handler crash setinggi mungkin — sebelum apa pun berjalan.
        crash = CrashReporter(this)
        val queue = crash.queue
        // crash is assigned just above, so its queue exists before the handler that writes to it
        // is installed.
        Thread.setDefaultUncaughtExceptionHandler(
            CrashReporterExceptionHandler(queue, this, Thread.getDefaultUncaughtExceptionHandler()),
        )
        // Catat ANR dari exit reason historis yang belum pernah dicatat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val activityManager = getSystemService(ActivityManager::class.java)
            if (activityManager != null) {
                val prefs = getSharedPreferences("crash", MODE_PRIVATE)
                // Holds the timestamp of the newest ANR already queued; the 0 default on first run
                // lets every historical ANR through.
                val seen = prefs.getLong("anr_seen", 0L)
                val anrs =
                    activityManager
                        .getHistoricalProcessExitReasons(packageName, 0, 0)
                        .filter { it.reason == ApplicationExitInfo.REASON_ANR && it.timestamp > seen }
                for (info in anrs) {
                    val trace =
                        runCatching {
                            // A missing trace stream or a read error leaves stack null instead of
                            // failing onCreate.
                            info.traceInputStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                        }.getOrNull()
                    queue.add(
                        ClientEvent(
                            kind = "anr",
                            code = "ANR",
                            location = "anr",
                            message = info.description ?: "Aplikasi tidak merespons",
                            stack = trace,
                            network = id.alvanex.agen.platform.network(this),
                            occurredAt = Instant.ofEpochMilli(info.timestamp).toString(),
                        ),
                    )
                }
                // For example, with seen=1000 and ANRs at 1500 and 1200, both are queued and 1500
                // is stored, so the next start skips them; with no new ANRs the stored value
                // stays. apply() writes it asynchronously.
                anrs.maxOfOrNull { it.timestamp }?.let { lastSent ->
                    prefs.edit().putLong("anr_seen", lastSent).apply()
                }
            }
        }

        // Device ID diresolusi dulu secara sinkron.
        val deviceId = runBlocking { deviceId(this@SinarApp) }
        // Batas waktu eksplisit — jaring pengaman bila layanan mematung.
        val http = OkHttpClient
            .Builder()
            .connectTimeout(15, TimeUnit.SECONDS) // Atur batas waktu koneksi
            .readTimeout(30, TimeUnit.SECONDS) // Atur batas waktu baca
            .writeTimeout(30, TimeUnit.SECONDS) // Atur batas waktu tulis
            .retryOnConnectionFailure(false)
            .dns(
                object : Dns {
                    // Resolves names exactly as Dns.SYSTEM does.
                    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)
                },
            )
            .build()
        // The same client, with its timeouts, is shared with crashSender below.
        api = Api(http, AppIdentity(deviceId = deviceId), DataStoreTokens(this))
        agent = TrxApi(api, 1)
        trx = TrxApi(api, 0)
        deposit = TrxApi(api, 2)
        network = TrxApi(api, 3)

        store = LocalStore(this)
        crashSender = CrashSender(http, queue, deviceId)

        // Inisialisasi push; kegagalan dicatat sebagai kesalahan tertangani.
        runCatching { Push.init(this) }.onFailure {
            crash.handled(it, mapOf("action" to "push_init"))
        }
    }
}
