/*
 * Sends the queued client-error reports to the crash endpoint on the app's IO scope. Under the
 * sender's monitor, it reads every queued entry under the queue lock and decodes the ones it can.
 * It wraps them with the device id into a batch, encodes the batch as JSON, gzips it and POSTs it.
 * Only a 202 reply removes the entries from the queue. Holding the sender lock means overlapping
 * calls run one at a time, so two flushes in this process can't send the same entries.
 */
package id.alvanex.agen

import id.alvanex.core.api.JSON
import id.alvanex.core.crash.ClientErrorBatch
import id.alvanex.core.crash.CrashQueue
import id.alvanex.core.crash.CrashSender
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Kirim antrean kesalahan ke server dalam bentuk gzip; antrean dikosongkan sebanyak
 * yang terkirim bila server menerima (202).
 */
internal fun SinarApp.flushCrashes() {
    scope.launch {
        val sender = crashSender
        synchronized(sender) {
            val queue = sender.queue
            // Every entry read is dropped once the server accepts, undecodable ones included.
            var read = 0
            val batch =
                synchronized(queue.lock) {
                    queue
                        .read()
                        .also { read = it.size }
                        .mapNotNull { CrashQueue.decode(it) }
                }
            // Returns without a request when nothing decodes, so an empty queue costs no network
            // call.
            if (batch.isEmpty()) return@launch
            val json = JSON.encodeToString(ClientErrorBatch.serializer(), ClientErrorBatch(sender.deviceId, batch))
            val out = ByteArrayOutputStream()
            // use() closes the gzip stream, which writes the gzip trailer; calling toByteArray
            // before the close would give a truncated body.
            GZIPOutputStream(out).use { it.write(json.toByteArray(Charsets.UTF_8)) }
            val body = out.toByteArray()
            val http =
                Request
                    .Builder()
                    .url(sender.url)
                    .header("Content-Encoding", "gzip")
                    .post(body.toRequestBody(CrashSender.MEDIA))
                    .build()
            try {
                // Any status other than 202, such as 200 or 500, also leaves the queue as it is.
                sender.http.newCall(http).execute().use { if (it.code == 202) queue.drop(read) }
            } catch (e: IOException) {
                // Gagal kirim: antrean dibiarkan utuh.
            }
        }
    }
}
