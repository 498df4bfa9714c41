package id.alvanex.core.crash

import id.alvanex.agen.SinarApp
import id.alvanex.agen.platform.network
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.core.api.JSON
import java.io.File
import java.time.Instant

/**
 * Disk queue — one JSON event per line.
 */
class CrashQueue(dir: File) {

    private val file = File(dir, "queue.jsonl")

    internal val lock = Any()

    init { dir.mkdirs() }

    fun add(event: ClientEvent) {
        synchronized(lock) {
            val lines = (read() + JSON.encodeToString(ClientEvent.serializer(), trim(event)))
                .toMutableList()

            // Event-count and byte caps: oldest lines go first.
            while (lines.size > 50 || lines.sumOf { it.length + 1 } > 200 * 1024) {
                // Sizes count chars plus one newline per line. Eviction can remove the new event
                // too, if it alone exceeds the byte cap.
                lines.removeAt(0)
            }
            file.writeText(lines.joinToString("\n", postfix = "\n"))
        }
    }

    /**
     * `count` is applied after corrupt lines are removed, so it counts decodable events only.
     */
    fun drop(count: Int) {
        synchronized(lock) {
            // Prune unparseable lines, then drop the first `count` valid ones.
            val valid = read().filter { decode(it) != null }.drop(count)
            if (valid.isEmpty()) {
                // With nothing left, the file is removed rather than left empty, and read then
                // returns an empty list.
                file.delete()
            } else {
                file.writeText(valid.joinToString("\n", postfix = "\n"))
            }
        }
    }

    /**
     * Takes no lock. Blank lines are skipped; corrupt ones stay until drop prunes them.
     */
    fun read(): List<String> {
        if (!file.exists()) return emptyList()
        val all = file.useLines { it.toList() }
        return all.filter { it.isNotBlank() }
    }

    companion object {
        fun decode(line: String): ClientEvent? =
            try {
                JSON.decodeFromString(ClientEvent.serializer(), line)
            } catch (_: Throwable) {
                null // corrupt line
            }

        /** Per-field caps applied to every event before it is queued. */
        fun trim(event: ClientEvent): ClientEvent =
            event.copy(
                location = event.location.take(120),
                message = event.message.take(500),
                stack = event.stack?.take(4_096),
                context = event.context.entries.take(20).associate { (k, v) -> k to v.take(200) },
            )
    }
}

/** Records handled errors into the app's crash queue. */
class CrashReporter(private val app: SinarApp) {

    val queue = CrashQueue(File(app.filesDir, "crash"))

    fun handled(e: Throwable, ctx: Map<String, String>) {
        queue.add(
            eventOf(
                kind = "handled",
                screen = currentScreenId,
                error = e,
                now = Instant.now(),
                network = network(app),
                context = ctx,
            ),
        )
    }
}

/** One queued event: the error's class as code, where it happened, and its stack. */
fun eventOf(kind: String, screen: String?, error: Throwable, now: Instant, network: String?,
            context: Map<String, String>): ClientEvent =
    ClientEvent(kind = kind, code = error.javaClass.name, location = screen ?: "-",
        message = error.message ?: error.toString(), stack = error.stackTraceToString(),
        context = context, network = network, occurredAt = now.toString())
