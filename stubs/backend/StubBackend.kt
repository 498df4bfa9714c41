// Stand-in for the app's backend, for local runs and tests only; it is not the real service.
// Serves the calls of ../shared/map/endpoints.md under /v1/, the crash collector POST /v1/client-errors,
// and the switches under /admin/state. See stubs/backend/README.md.
package id.alvanex.stub.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Duration
import java.time.Instant
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/** One call as the handlers see it. */
class Call(val method: String, val path: String, val query: Map<String, String>, val body: JsonObject,
           val header: (String) -> String?) {
    var args: List<String> = emptyList()
    lateinit var me: Agent
    /** True when [spec] (method, space, path where '*' stands for one segment) matches; those segments land in [args]. */
    fun on(spec: String): Boolean {
        val (m, p) = spec.split(' ')
        val want = p.split('/'); val got = path.split('/')
        if (m != method || want.size != got.size) return false
        if (want.indices.any { want[it] != "*" && want[it] != got[it] }) return false
        args = want.indices.filter { want[it] == "*" }.map { got[it] }
        return true
    }
    fun str(k: String) = body.s(k)
    fun need(k: String) = body.s(k) ?: throw ApiErr(422, "VALIDATION_FAILED", fields = mapOf(k to "wajib diisi"))
}

class StubBackend(
    port: Int = 0,
    seedFile: File = File(System.getProperty("stub.seed") ?: "stubs/backend/seed.json"),
    settings: Map<String, String> = emptyMap(),
    /** Where it listens; this machine's loopback unless -Dstub.host says otherwise. */
    val host: String = System.getProperty("stub.host") ?: "127.0.0.1",
) {
    private val seed = Json.parseToJsonElement(seedFile.readText()).jsonObject
    private val st = Store(seed)
    private val json = Json { prettyPrint = false }

    // ---- switches: seed "switches", then start settings, then admin POST /admin/state or these properties ----
    @Volatile var maintenanceUntil: String? = st.sw.s("maintenance_until")
    /** Switched on without an end, maintenance ends in an hour; switched off, its end is cleared. */
    @Volatile var maintenance = false
        set(v) { field = v; maintenanceUntil = if (!v) null else maintenanceUntil ?: iso(Instant.now().plusSeconds(3600)) }
    @Volatile var minVersion = (st.sw.l("min_version") ?: 1).toInt()
    /** "ok", "expired" (authed calls and refresh answer 401 SESSION_EXPIRED) or "replaced" (401 SESSION_REPLACED). */
    @Volatile var session = st.sw.s("session") ?: "ok"
    @Volatile var depositClosed = st.sw.b("deposit_closed") ?: false
    /** How long a transaction stays "processing" and a marked-paid deposit "pending". */
    @Volatile var settleMs = st.sw.l("settle_ms") ?: 2000
    @Volatile var accessTtlSeconds = st.sw.l("access_ttl_s") ?: 3600
    /** How long a quick-buy confirmation (the messenger's "ketik OK") stays valid. */
    @Volatile var confirmTtlSeconds = st.sw.l("confirm_ttl_s") ?: 120
    /** Minutes after creation a transaction can be complained about (seed limits.complaint_after_min). */
    var complaintAfterMin: Long
        get() = st.complaintAfterMin
        set(v) { st.complaintAfterMin = v }

    private val crashes = mutableListOf<JsonObject>()
    private val devices = mutableListOf<JsonObject>()
    /** Every batch POSTed to /v1/client-errors, decoded (gzip or plain). */
    val crashBatches: List<JsonObject> get() = synchronized(st) { crashes.toList() }
    /** All events of all batches, oldest first. */
    val crashEvents: List<JsonObject> get() = crashBatches.flatMap { b -> b.arr("events").map { it.jsonObject } }
    /** Every PUT me/device: {agent_code, device_id, fcm_token, notifications_enabled, at}. */
    val deviceSaves: List<JsonObject> get() = synchronized(st) { devices.toList() }
    val productInterest: List<JsonObject> get() = synchronized(st) { st.interests.toList() }

    fun balance(agentCode: String) = synchronized(st) { st.agents[agentCode]!!.balance }
    fun commission(agentCode: String) = synchronized(st) { st.agents[agentCode]!!.commission }
    fun setPrice(productCode: String, price: Long) = synchronized(st) { st.products[productCode]!!.price = price }
    fun setDisturbed(productCode: String, disturbed: Boolean) = synchronized(st) {
        st.products[productCode]!!.apply { status = if (disturbed) "disturbed" else "active"; disturbedUntil = if (disturbed) Instant.now().plusSeconds(7200) else null }
    }

    companion object {
        // The app's client keeps idle connections for 5 minutes; the JDK server would close them after 30 s.
        init { System.setProperty("sun.net.httpserver.idleInterval", "330") }
    }

    private val pool: ExecutorService = Executors.newCachedThreadPool()
    private val http: HttpServer = HttpServer.create(InetSocketAddress(host, port), 0).apply {
        createContext("/") { ex -> runCatching { handle(ex) }.onFailure { it.printStackTrace(); runCatching { ex.close() } } }
        executor = pool
    }
    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://$host:$port/v1/"

    init {
        maintenance = st.sw.b("maintenance") ?: false
        admin(JsonObject(settings.mapValues { (_, v) -> v.toLongOrNull()?.let { JsonPrimitive(it) } ?: v.toBooleanStrictOrNull()?.let { JsonPrimitive(it) } ?: JsonPrimitive(v) }))
        http.start()
    }

    fun stop() { http.stop(0); pool.shutdownNow() }

    /** Applies any of: maintenance, maintenance_until, min_version, session, deposit_closed, settle_ms, access_ttl_s, prices{code:price}, disturbed{code:bool}. */
    fun admin(b: JsonObject): JsonObject = synchronized(st) {
        if ("maintenance_until" in b) maintenanceUntil = b.s("maintenance_until")
        b.b("maintenance")?.let { maintenance = it }
        b.l("min_version")?.let { minVersion = it.toInt() }
        b.s("session")?.let { require(it in setOf("ok", "expired", "replaced")) { "session: ok|expired|replaced" }; session = it }
        b.b("deposit_closed")?.let { depositClosed = it }
        b.l("settle_ms")?.let { settleMs = it }
        b.l("access_ttl_s")?.let { accessTtlSeconds = it }
        b.l("confirm_ttl_s")?.let { confirmTtlSeconds = it }
        b.obj("prices")?.forEach { (k, v) -> setPrice(k, v.jsonPrimitive.longOrNull!!) }
        b.obj("disturbed")?.forEach { (k, v) -> setDisturbed(k, v.jsonPrimitive.content == "true") }
        o("maintenance" to maintenance, "maintenance_until" to maintenanceUntil, "min_version" to minVersion, "session" to session,
            "deposit_closed" to depositClosed, "settle_ms" to settleMs, "access_ttl_s" to accessTtlSeconds)
    }

    // ---- transport ----

    private fun handle(ex: HttpExchange) {
        val raw = ex.requestBody.readBytes()
        val bytes = if (ex.requestHeaders.getFirst("Content-Encoding")?.contains("gzip") == true) GZIPInputStream(raw.inputStream()).readBytes() else raw
        val text = bytes.toString(Charsets.UTF_8)
        val query = ex.requestURI.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }.orEmpty()
        val path = ex.requestURI.path
        var status: Int
        var out: JsonElement?
        val extra = mutableMapOf<String, String>()
        try {
            val body = if (text.isBlank()) JsonObject(emptyMap()) else runCatching { Json.parseToJsonElement(text).jsonObject }
                .getOrElse { throw ApiErr(400, "BAD_REQUEST") }
            val call = Call(ex.requestMethod, path.removePrefix("/v1/").removePrefix("/admin/").trim('/'), query, body) { ex.requestHeaders.getFirst(it) }
            synchronized(st) {
                st.settle(settleMs)
                val r = when {
                    path.startsWith("/admin/") -> 200 to adminCall(call)
                    path == "/v1/client-errors" && call.method == "POST" -> { crashes += body; 202 to null }
                    path.startsWith("/v1/") -> route(call, extra)
                    else -> throw ApiErr(404, "NOT_FOUND")
                }
                status = r.first; out = r.second
            }
        } catch (e: ApiErr) {
            status = e.status; out = e.body()
        } catch (e: IllegalArgumentException) {
            status = 400; out = ApiErr(400, "BAD_REQUEST", mapOf("reason" to e.message)).body()
        } catch (e: java.time.format.DateTimeParseException) {
            status = 400; out = ApiErr(400, "BAD_REQUEST", mapOf("reason" to e.message)).body()
        } catch (e: Exception) {
            e.printStackTrace()
            status = 500; out = ApiErr(500, "INTERNAL", mapOf("reason" to e.toString())).body()
        }
        extra.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        if (status == 304 || (status == 202 && out == null)) { ex.sendResponseHeaders(status, -1); ex.close(); return }
        val bytesOut = json.encodeToString(JsonElement.serializer(), out ?: JsonObject(emptyMap())).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytesOut.size.toLong())
        ex.responseBody.use { it.write(bytesOut) }
    }

    private fun adminCall(c: Call): JsonElement = when {
        c.on("POST state") -> admin(c.body)
        c.on("GET state") -> admin(JsonObject(emptyMap()))
        c.on("GET crashes") -> j(crashes)
        c.on("GET devices") -> j(devices)
        else -> throw ApiErr(404, "NOT_FOUND")
    }

    private val open = setOf("POST auth/challenge", "POST auth/forgot-id", "POST auth/login", "POST auth/pin", "POST auth/pin/reset",
        "POST auth/refresh", "POST auth/register/check", "POST auth/register", "GET app/config")
    private val keyed = setOf("POST auth/register", "PUT me/pin", "POST me/deletion-request", "POST trx", "POST trx/quick",
        "POST trx/quick/confirm", "POST invites", "POST transfers", "POST deposits", "POST commission/exchange")

    /** Global gates (maintenance, version, session), then idempotent replay, then the call itself. */
    private fun route(c: Call, extra: MutableMap<String, String>): Pair<Int, JsonElement?> {
        val sig = "${c.method} ${c.path}"
        if (sig == "GET app/config") return 200 to appConfig()
        if (maintenance) throw maintenanceErr()
        if ((c.header("X-App-Version")?.toIntOrNull() ?: 0) < minVersion)
            throw ApiErr(426, "APP_UPDATE_REQUIRED", mapOf("apk_url" to st.config.s("apk_url"), "min_version" to minVersion))
        if (sig !in open) c.me = authed(c)
        val key = c.header("Idempotency-Key")?.takeIf { sig in keyed || c.on("POST trx/*/complaint") || c.on("PUT downlines/*/markup") }
        val slot = key?.let { "${if (sig in open) "-" else c.me.code}|$sig|$it" }
        slot?.let { st.replies[it] }?.let { return it }
        val r = calls(c, extra, key)
        if (slot != null && r.first in 200..299) st.replies[slot] = r
        return r
    }

    private fun maintenanceErr() = ApiErr(503, "MAINTENANCE", mapOf("until" to maintenanceUntil?.let(Instant::parse)))

    private fun authed(c: Call): Agent {
        val token = c.header("Authorization")?.removePrefix("Bearer ")?.trim()
        val s = st.sessions.firstOrNull { it.access == token }
        if (session == "replaced" || s?.replaced != null) throw replaced(s)
        if (session == "expired" || s == null || Instant.now().isAfter(s.accessUntil)) throw ApiErr(401, "SESSION_EXPIRED")
        return st.agents[s.agent]!!
    }

    private fun replaced(s: Session?): ApiErr {
        val a = st.agent(s?.agent)
        return ApiErr(401, "SESSION_REPLACED", mapOf("agent_code" to (a?.code ?: "Akun Anda"), "device_name" to (s?.replaced?.first ?: "HP lain"), "at" to (s?.replaced?.second ?: Instant.now())))
    }

    /** New session on the agent's bound device; sessions of other devices are marked replaced (next call: SESSION_REPLACED). */
    private fun signIn(a: Agent): Map<String, Any?> {
        st.sessions.filter { it.agent == a.code && it.replaced == null && it.deviceKey != a.deviceKey }
            .forEach { it.replaced = (a.deviceName ?: "HP lain") to Instant.now() }
        val s = Session(a.code, st.token(), st.token(), Instant.now().plusSeconds(accessTtlSeconds), a.deviceKey)
        st.sessions += s
        return tokens(s, a)
    }

    private fun tokens(s: Session, a: Agent) = mapOf("access_token" to s.access, "refresh_token" to s.refresh,
        "expires_in" to accessTtlSeconds, "device_locked_until" to st.guarded(a))

    private fun appConfig() = o(
        "min_version" to minVersion, "latest_version" to maxOf(minVersion.toLong(), st.config.l("latest_version") ?: 1),
        "apk_url" to st.config.s("apk_url"),
        "maintenance" to mapOf("active" to maintenance, "until" to maintenanceUntil, "message" to if (maintenance) maintenanceErr().message() else null),
        "cs" to st.config["cs"], "legal" to st.config["legal"], "links" to st.config["links"],
    )

    /** Cursor = offset into the newest-first list. */
    private fun <T> page(all: List<T>, cursor: String?, size: Int = 20): Pair<List<T>, String?> {
        val from = cursor?.toIntOrNull() ?: 0
        val items = all.drop(from).take(size)
        return items to (from + size).takeIf { it < all.size }?.toString()
    }

    private fun paged(all: List<Any?>, c: Call, vararg more: Pair<String, Any?>): JsonElement {
        val (items, next) = page(all, c.query["cursor"])
        return o("items" to items, "next_cursor" to next, *more)
    }

    private fun ok(v: Any? = emptyMap<String, Any>()): Pair<Int, JsonElement?> = 200 to j(v)

    private fun calls(c: Call, extra: MutableMap<String, String>, key: String?): Pair<Int, JsonElement?> = with(st) {
        val now = Instant.now()
        when {
            // ---- auth ----
            c.on("POST auth/challenge") -> {
                val ch = token(); val until = now.plusSeconds(300)
                challenges[ch] = until
                ok(mapOf("challenge" to ch, "expires_at" to until))
            }
            c.on("POST auth/forgot-id") -> {
                val phone = normalizePhone(c.need("phone"))
                val owner = agents.values.filter { it.phone == phone }
                val a = runCatching { proofAgent(c.body.obj("device_proof"), owner) }.getOrNull()
                ok(mapOf("found" to (a != null), "agent_code" to a?.code))
            }
            c.on("POST auth/login") -> {
                val key0 = c.str("device_public_key")
                checkIntegrity(c.str("integrity_token"), key0)
                val a = agent(c.str("agent_code"))
                if (a == null || a.phone != normalizePhone(c.str("phone") ?: "")) throw ApiErr(401, "LOGIN_MISMATCH")
                if (!a.active) throw ApiErr(403, "ACCOUNT_INACTIVE", mapOf("agent_code" to a.code))
                val t = token()
                val newDevice = a.deviceKey != key0
                tickets[t] = mapOf("agent" to a.code, "key" to key0, "device" to c.str("device_name"), "new" to newDevice, "until" to now.plusSeconds(600))
                ok(mapOf("login_ticket" to t, "new_device" to newDevice, "pin_reset_pending" to a.pinResetPending))
            }
            c.on("POST auth/pin") -> {
                val (a, ticket) = who(c)
                checkPin(a, c.str("pin"))
                ticket?.let { tickets.values.remove(it); bind(a, it["key"] as String?, it["device"] as String?, it["new"] == true) }
                ok(signIn(a))
            }
            c.on("POST auth/pin/reset") -> {
                val (a, ticket) = who(c)
                val until = a.resetUntil
                if (a.resetCode == null || until == null || now.isAfter(until)) throw ApiErr(410, "RESET_CODE_EXPIRED")
                if (!a.resetCode.equals(c.str("reset_code")?.trim(), ignoreCase = true)) {
                    a.resetFails++
                    if (a.resetFails >= 3) { a.resetCode = null; throw ApiErr(410, "RESET_CODE_EXPIRED") }
                    throw ApiErr(422, "RESET_CODE_INVALID", mapOf("remaining" to 3 - a.resetFails))
                }
                val pin = c.str("new_pin") ?: return ok(mapOf("valid" to true))
                if (weak(pin)) throw ApiErr(422, "PIN_TOO_WEAK")
                a.pin = pin; a.pinFails = 0; a.pinLockedUntil = null; a.resetCode = null; a.resetFails = 0; a.pinResetPending = false
                ticket?.let { tickets.values.remove(it); bind(a, it["key"] as String?, it["device"] as String?, false) }
                guard(a)
                ok(signIn(a))
            }
            c.on("POST auth/refresh") -> {
                val s = sessions.firstOrNull { it.refresh == c.str("refresh_token") }
                if (session == "replaced" || s?.replaced != null) throw replaced(s)
                if (session == "expired" || s == null) throw ApiErr(401, "SESSION_EXPIRED")
                s.access = token(); s.refresh = token(); s.accessUntil = now.plusSeconds(accessTtlSeconds)
                ok(tokens(s, agents[s.agent]!!))
            }
            c.on("POST auth/logout") -> { sessions.removeIf { it.agent == c.me.code && it.access == c.header("Authorization")?.removePrefix("Bearer ") }; ok() }
            c.on("POST auth/register/check") -> {
                val inv = invite(c.str("invite_code"))
                ok(mapOf("upline_shop_name" to agents[inv.upline]!!.shop, "phone_masked" to inv.phone.take(4) + "****" + inv.phone.takeLast(3)))
            }
            c.on("POST auth/register") -> {
                val pk = c.str("device_public_key")
                checkIntegrity(c.str("integrity_token"), pk)
                val inv = invite(c.str("invite_code"))
                val phone = normalizePhone(c.need("phone"))
                val bad = listOf("name", "shop_name", "address").filter { (c.str(it)?.trim()?.length ?: 0) < 3 }.associateWith { "minimal 3 huruf" } +
                    (if (phone == null) mapOf("phone" to "nomor HP tidak valid") else if (phone != inv.phone) mapOf("phone" to "nomor HP harus sama dengan undangan") else emptyMap())
                if (bad.isNotEmpty()) throw ApiErr(422, "VALIDATION_FAILED", fields = bad)
                if (agents.values.any { it.phone == phone }) throw ApiErr(409, "PHONE_REGISTERED", variant = "Daftar sendiri")
                val pin = c.need("pin")
                if (weak(pin)) throw ApiErr(422, "PIN_TOO_WEAK")
                var n = 10001
                while (agents.containsKey("SP$n")) n++
                val a = Agent("SP$n", c.need("name").trim(), c.need("shop_name").trim().uppercase(), phone!!, c.str("address")?.trim(), pin,
                    inv.upline, 0, 0, limit("balance_cap"), true, now, inv.markups.associate { it["category"] as String to it["markup"] as Long }.toMutableMap(),
                    now, null, null, false)
                a.deviceKey = pk; a.deviceName = c.str("device_name")
                agents[a.code] = a
                inv.used = true
                note(inv.upline, "markup", "Downline baru", "${a.shop} (${a.code}) sudah terdaftar.", a.code)
                ok(signIn(a) + ("agent_code" to a.code))
            }
            // ---- me ----
            c.on("GET me") -> {
                val a = c.me; val up = agents[a.upline]
                ok(mapOf("agent_code" to a.code, "name" to a.name, "shop_name" to a.shop, "phone" to a.phone, "address" to a.address,
                    "upline" to up?.let { mapOf("agent_code" to it.code, "shop_name" to it.shop) }, "balance" to a.balance, "commission" to a.commission,
                    "trx_today" to trxs.count { it.agent == a.code && !it.createdAt.isBefore(startOfDay(now)) },
                    "pending_deposit" to deposits.any { it.agent == a.code && it.status == "pending" },
                    "device_locked_until" to guarded(a), "limits" to mapOf("balance_cap" to a.balanceCap), "balance_at" to now))
            }
            c.on("GET announcements") -> {
                val pl = c.query["placement"] ?: "all"
                ok(announcements.filter { pl == "all" || it.arr("placement").any { p -> p.jsonPrimitive.content == pl } }.map { an ->
                    mapOf("id" to an.l("id"), "kind" to an.s("kind"), "title" to an.s("title"), "body" to an.s("body"), "placement" to an["placement"],
                        "products" to an["products"], "until" to an.l("until_in_min")?.let { ago(-it * 60) },
                        "created_at" to ago((an.l("created_days_ago") ?: 0) * 86400))
                })
            }
            c.on("GET me/mutations") -> ok(paged(mutations.filter { it.agent == c.me.code }.reversed().map { it.data }, c))
            c.on("PUT me/device") -> {
                devices += o("agent_code" to c.me.code, "device_id" to c.header("X-Device-Id"), "fcm_token" to c.str("fcm_token"),
                    "notifications_enabled" to c.body.b("notifications_enabled"), "at" to now)
                ok()
            }
            c.on("POST me/pin/verify") -> { checkPin(c.me, c.str("pin")); ok() }
            c.on("PUT me/pin") -> {
                val a = c.me; val new = c.need("new_pin")
                checkPin(a, c.str("old_pin"), "PIN_OLD_INVALID")
                if (new == a.pin) throw ApiErr(422, "PIN_SAME_AS_OLD")
                if (weak(new)) throw ApiErr(422, "PIN_TOO_WEAK")
                a.pin = new
                ok()
            }
            c.on("POST me/deletion-request") -> {
                val a = c.me
                checkPin(a, c.str("pin"))
                if (a.balance != 0L || a.commission != 0L) throw ApiErr(409, "ACCOUNT_DELETE_BLOCKED", mapOf("balance" to a.balance, "commission" to a.commission))
                a.deletionRequestedAt = a.deletionRequestedAt ?: now
                ok(mapOf("status" to "requested", "requested_at" to a.deletionRequestedAt))
            }
            // ---- catalog ----
            c.on("GET catalog/prefixes") -> ok(prefixes)
            c.on("GET catalog") -> {
                val body = j(mapOf("updated_at" to started, "categories" to categories.map { (code, name) ->
                    mapOf("code" to code, "name" to name, "products" to products.values.filter { it.category == code }.map { p ->
                        mapOf("code" to p.code, "name" to p.name, "description" to p.description, "operator" to p.operator, "group" to p.group,
                            "denom" to p.denom, "price" to priceFor(c.me, p), "status" to p.status, "disturbed_until" to p.disturbedUntil, "name_check" to p.nameCheck)
                    })
                }))
                val tag = "\"" + MessageDigest.getInstance("SHA-1").digest(body.toString().toByteArray()).joinToString("") { "%02x".format(it) } + "\""
                extra["ETag"] = tag
                if (c.header("If-None-Match") == tag) 304 to null else 200 to body
            }
            c.on("POST product-interest") -> { interests += o("agent_code" to c.me.code, "item" to c.str("item"), "at" to now); ok() }
            // ---- transactions ----
            c.on("GET trx") -> {
                val from = c.query["from"]?.takeIf { it.isNotBlank() }?.let { java.time.LocalDate.parse(it).atStartOfDay().toInstant(WIB) }
                val to = c.query["to"]?.takeIf { it.isNotBlank() }?.let { java.time.LocalDate.parse(it).plusDays(1).atStartOfDay().toInstant(WIB) }
                val mine = trxs.filter { it.agent == c.me.code }.reversed().filter { t ->
                    (c.query["status"].isNullOrBlank() || t.status == c.query["status"]) && (from == null || !t.createdAt.isBefore(from)) &&
                        (to == null || t.createdAt.isBefore(to)) && (c.query["key"] == null || t.key == c.query["key"])
                }
                ok(paged(mine, c, "unknown_count" to mine.count { it.status == "unknown" }))
            }
            c.on("GET trx/*") -> ok(trx(c))
            c.on("POST trx/inquiry") -> {
                val p = product(c.str("product_code")) ?: throw ApiErr(404, "NOT_FOUND")
                ok(inquiry(p, dest(p, c.need("dest")) ?: throw notFound(p)))
            }
            c.on("POST trx") -> {
                val a = c.me
                checkPin(a, c.str("pin"))
                val p = product(c.str("product_code")) ?: throw ApiErr(422, "VALIDATION_FAILED", fields = mapOf("product_code" to "produk tidak dikenal"))
                val dest = dest(p, c.need("dest")) ?: throw ApiErr(422, "VALIDATION_FAILED", fields = mapOf("dest" to "nomor tujuan tidak valid"))
                val counter = (c.body.l("counter") ?: 1).toInt()
                val expected = c.body.l("expected_price")
                if (p.status == "disturbed" || expected != null && expected != priceFor(a, p)) precheck(a, p, dest, counter, expected)
                val customer = inquired(c.str("inquiry_id"), p, dest)
                if (p.nameCheck == "required" && customer == null) throw ApiErr(422, "INQUIRY_REQUIRED")
                if (p.category == "EWALLET" && p.nameCheck != "required" && c.body.b("dest_confirmed") != true) throw ApiErr(422, "DEST_CONFIRM_REQUIRED")
                val price = precheck(a, p, dest, counter, expected)
                ok(create(a, p, dest, counter, price, customer, "app", key, settleMs))
            }
            c.on("POST trx/quick") -> ok(quick(c, key))
            c.on("POST trx/quick/confirm") -> {
                val cf = confirms.remove(c.str("confirm_id"))
                if (cf == null || cf["agent"] != c.me.code || now.isAfter(cf["until"] as Instant)) throw ApiErr(410, "QUICK_CONFIRM_EXPIRED")
                val p = cf["product"] as Product; val dest = cf["dest"] as String
                val price = precheck(c.me, p, dest, cf["counter"] as Int, cf["price"] as Long)
                val t = create(c.me, p, dest, cf["counter"] as Int, price, cf["name"] as String?, "chat", key, settleMs)
                ok(mapOf("reply" to "${p.code}.$dest a.n. ${t.customerName()} diproses. Harga Rp${rp(price)}. Saldo Rp${rp(c.me.balance)}.", "trx" to t))
            }
            c.on("POST trx/*/complaint") -> {
                val t = trx(c)
                if (now.isBefore(t.complaintAt)) throw ApiErr(409, "COMPLAINT_TOO_EARLY", mapOf("available_at" to t.complaintAt))
                val existing = t.complainedAt != null
                t.complainedAt = t.complainedAt ?: now
                ok(mapOf("existing" to existing, "wa_number" to (st.config.obj("cs")?.s("wa_number") ?: ""),
                    "wa_text" to "Komplain ${t.id}: ${t.p.name} ke ${t.dest} (${t.status}). ${c.str("reason") ?: ""}".trim()))
            }
            // ---- network ----
            c.on("GET downlines") -> {
                val since = periodStart(c.query["period"])
                val q = c.query["q"]?.trim()?.lowercase()
                val list = downlinesOf(c.me.code).filter { d -> q.isNullOrEmpty() || listOf(d.code, d.shop, d.name, d.phone).any { it.lowercase().contains(q) } }
                    .sortedBy { it.code }.map { downline(it, since) }
                ok(paged(list, c, "pending_invites" to invites.values.filter { it.upline == c.me.code && !it.used }))
            }
            c.on("GET downlines/*") -> ok(downline(myDownline(c)))
            c.on("PUT downlines/*/markup") -> {
                val d = myDownline(c)
                checkPin(c.me, c.str("pin"))
                val changed = d.markupChangedAt
                val next = changed?.plus(Duration.ofDays(1))
                if (next != null && now.isBefore(next)) throw ApiErr(409, "MARKUP_CHANGE_TOO_SOON", mapOf("changed_at" to changed, "next_at" to next))
                c.body.arr("markups").map { it.jsonObject }.forEach { m ->
                    val cat = m.s("category")?.uppercase() ?: return@forEach
                    val max = markupMax[cat] ?: throw ApiErr(422, "VALIDATION_FAILED", fields = mapOf("markups" to "kategori $cat tidak dikenal"))
                    d.markups[cat] = (m.l("markup") ?: 0).coerceIn(0, max)
                }
                d.markupChangedAt = now
                note(d.code, "markup", "Mark-up diubah", "Upline ${c.me.shop} mengubah mark-up Anda.", d.code)
                ok(downline(d))
            }
            c.on("POST invites") -> {
                val phone = normalizePhone(c.str("phone") ?: "")
                val bad = listOf("name", "address").filter { (c.str(it)?.trim()?.length ?: 0) < 3 }.associateWith { "minimal 3 huruf" } +
                    (if (phone == null) mapOf("phone" to "nomor HP tidak valid") else emptyMap())
                if (bad.isNotEmpty()) throw ApiErr(422, "VALIDATION_FAILED", fields = bad)
                if (agents.values.any { it.phone == phone }) throw ApiErr(409, "PHONE_REGISTERED", variant = "Daftarkan downline")
                val chars = "ABCDEFGHJKMNPQRSTUVWXYZ23456789"
                val code = "SP-" + (1..6).map { chars[rnd.nextInt(chars.length)] }.joinToString("")
                val want = c.body.arr("markups").map { it.jsonObject }.associate { (it.s("category") ?: "").uppercase() to (it.l("markup") ?: 0) }
                val inv = Invite(code, c.me.code, c.need("name").trim(), phone!!, c.need("address").trim(), markupList(want), now.plus(Duration.ofDays(7)))
                invites.values.removeIf { it.phone == phone && !it.used }
                invites[code] = inv
                ok(inv)
            }
            // ---- transfers ----
            c.on("GET transfers/recipient") -> {
                val (to, rel) = recipient(c.me, c.query["q"])
                ok(mapOf("agent_code" to to.code, "shop_name" to to.shop, "name" to to.name, "relation" to rel.first, "via" to rel.second,
                    "remaining_daily" to remainingDaily(c.me), "max_receivable" to maxOf(0, to.balanceCap - to.balance)))
            }
            c.on("POST transfers") -> {
                val a = c.me
                checkPin(a, c.str("pin"))
                guarded(a)?.let { throw ApiErr(423, "DEVICE_LOCKED", mapOf("until" to it), variant = "Transfer") }
                val amount = c.body.l("amount") ?: 0
                if (amount < limit("transfer_min")) throw ApiErr(422, "AMOUNT_OUT_OF_RANGE", mapOf("min" to limit("transfer_min")), variant = "Transfer")
                val (to, _) = recipient(a, c.str("recipient_code"))
                val left = remainingDaily(a)
                if (amount > left) throw ApiErr(422, "DAILY_LIMIT_EXCEEDED", mapOf("remaining" to left, "limit" to limit("transfer_daily")))
                if (to.balance + amount > to.balanceCap) throw ApiErr(422, "RECIPIENT_BALANCE_CAP",
                    mapOf("cap" to to.balanceCap, "remaining" to maxOf(0, to.balanceCap - to.balance), "recipient" to to.shop))
                if (amount > a.balance) throw ApiErr(422, "INSUFFICIENT_BALANCE", mapOf("shortfall" to amount - a.balance))
                val id = id()
                move(a, -amount, "transfer_out", "Transfer ke ${to.shop}", to.code, id)
                move(to, amount, "transfer_in", "Transfer dari ${a.shop}", a.code, id)
                val mine = transferRecord(id, "out", to, amount, a.balance)
                transfers += Line(a.code, mine)
                transfers += Line(to.code, transferRecord(id, "in", a, amount, to.balance))
                note(to.code, "transfer", "Saldo masuk", "Transfer Rp${rp(amount)} dari ${a.shop} (${a.code}).", id)
                ok(mine)
            }
            c.on("GET transfers") -> ok(paged(transfers.filter { it.agent == c.me.code }.reversed().map { it.data }, c))
            // ---- deposits ----
            c.on("GET deposit/options") -> ok(mapOf("min" to limit("deposit_min"), "max_per_ticket" to limit("deposit_max"),
                "remaining_cap" to maxOf(0, c.me.balanceCap - c.me.balance), "closed" to depositClosed, "admin_hours" to lim.s("admin_hours"),
                "active_ticket" to activeDeposit(c.me), "banks" to banks.map { mapOf("id" to it.l("id"), "bank_code" to it.s("bank_code"), "status" to it.s("status"), "notice" to it.s("notice")) }))
            c.on("GET deposits") -> ok(paged(deposits.filter { it.agent == c.me.code }.reversed(), c))
            c.on("POST deposits") -> {
                val a = c.me
                if (depositClosed) throw ApiErr(503, "DEPOSIT_CLOSED")
                val amount = c.body.l("amount") ?: 0
                if (amount < limit("deposit_min") || amount > limit("deposit_max")) throw ApiErr(422, "AMOUNT_OUT_OF_RANGE",
                    mapOf("min" to limit("deposit_min"), "max" to limit("deposit_max")), variant = if (amount < limit("deposit_min")) "Deposit" else "Deposit maks")
                if (a.balance + amount + 999 > a.balanceCap) throw ApiErr(422, "BALANCE_CAP_EXCEEDED",
                    mapOf("remaining" to maxOf(0, a.balanceCap - a.balance - 999), "cap" to a.balanceCap), variant = "Deposit")
                activeDeposit(a)?.let { throw ApiErr(409, "DEPOSIT_ACTIVE_EXISTS", mapOf("pay_amount" to it.payAmount, "bank" to it.bank.s("bank_code"))) }
                val bank = banks.firstOrNull { it.l("id") == c.body.l("bank_account_id") }
                if (bank == null || bank.s("status") != "active") throw ApiErr(409, "BANK_UNAVAILABLE", mapOf("bank" to (bank?.s("bank_code") ?: "Bank ini")))
                val used = deposits.filter { it.status == "pending" }.map { it.uniqueCode }.toSet()
                val unique = generateSequence { 100 + rnd.nextInt(900) }.first { it !in used }
                val d = Deposit(id(), a.code, amount, unique, bank, now.plus(Duration.ofMinutes(limit("deposit_ttl_min"))), now)
                deposits += d
                ok(d)
            }
            c.on("GET deposits/*") -> ok(deposit(c))
            c.on("POST deposits/*/paid") -> { val d = deposit(c); if (d.status == "pending") d.markedPaidAt = d.markedPaidAt ?: now; ok(d) }
            c.on("DELETE deposits/*") -> { val d = deposit(c); if (d.status == "pending" && d.markedPaidAt == null) d.status = "cancelled"; ok(d) }
            // ---- commission ----
            c.on("GET commission") -> ok(paged(commissionLines.filter { it.agent == c.me.code }.reversed().map { it.data }, c, "balance" to c.me.commission))
            c.on("POST commission/exchange") -> {
                val a = c.me
                checkPin(a, c.str("pin"))
                guarded(a)?.let { throw ApiErr(423, "DEVICE_LOCKED", mapOf("until" to it), variant = "Tukar komisi") }
                val amount = c.body.l("amount") ?: 0
                if (amount <= 0) throw ApiErr(422, "VALIDATION_FAILED", fields = mapOf("amount" to "minimal Rp1"))
                if (amount > a.commission) throw ApiErr(422, "COMMISSION_INSUFFICIENT", mapOf("available" to a.commission))
                if (a.balance + amount > a.balanceCap) throw ApiErr(422, "BALANCE_CAP_EXCEEDED",
                    mapOf("remaining" to maxOf(0, a.balanceCap - a.balance), "cap" to a.balanceCap), variant = "Tukar komisi")
                val id = id()
                a.commission -= amount
                move(a, amount, "commission", "Tukar komisi", "Komisi ke saldo", id)
                commissionLines += Line(a.code, mapOf("kind" to "exchange", "amount" to -amount, "title" to "Tukar ke saldo", "subtitle" to "Saldo Rp${rp(a.balance)}", "ref_id" to id, "created_at" to now))
                ok(mapOf("id" to id, "amount" to amount, "balance_after" to a.balance, "commission_after" to a.commission, "created_at" to now))
            }
            // ---- inbox ----
            c.on("GET inbox") -> {
                val mine = inbox.filter { it.agent == c.me.code }.sortedByDescending { it.id }
                val (items, next) = page(mine, c.query["cursor"], (c.query["limit"]?.toIntOrNull() ?: 30).coerceIn(1, 100))
                ok(mapOf("items" to items, "next_cursor" to next, "unread" to mine.count { !it.read }))
            }
            c.on("POST inbox/read") -> { val up = c.body.l("up_to_id") ?: 0; inbox.filter { it.agent == c.me.code && it.id <= up }.forEach { it.read = true }; ok() }
            else -> throw ApiErr(404, "NOT_FOUND")
        }
    }

    private fun Trx.customerName() = json()["customer_name"] ?: "-"

    /** The agent a PIN call is about: from a login ticket, else from a signed device challenge. */
    private fun who(c: Call): Pair<Agent, Map<String, Any?>?> = with(st) {
        c.str("login_ticket")?.let { t ->
            val tk = tickets[t]?.takeIf { Instant.now().isBefore(it["until"] as Instant) } ?: throw ApiErr(401, "SESSION_EXPIRED")
            return agents[tk["agent"]]!! to tk
        }
        return proofAgent(c.body.obj("device_proof")) to null
    }

    private fun invite(code: String?): Invite {
        val inv = st.invites[code?.trim()?.uppercase()]
        if (inv == null || inv.used || Instant.now().isAfter(inv.expiresAt)) throw ApiErr(422, "INVITE_INVALID")
        return inv
    }

    private fun trx(c: Call) = st.trxs.firstOrNull { it.id == c.args[0] && it.agent == c.me.code } ?: throw ApiErr(404, "NOT_FOUND")
    private fun deposit(c: Call) = st.deposits.firstOrNull { it.id == c.args[0] && it.agent == c.me.code } ?: throw ApiErr(404, "NOT_FOUND")
    private fun activeDeposit(a: Agent) = st.deposits.firstOrNull { it.agent == a.code && it.status == "pending" }
    private fun myDownline(c: Call) = st.agent(c.args[0])?.takeIf { it.upline == c.me.code } ?: throw ApiErr(404, "NOT_FOUND")

    private fun recipient(a: Agent, q: String?): Pair<Agent, Pair<String, String?>> {
        val to = st.agent(q?.trim())
        val up = st.agents[a.upline]?.shop
        val rel = to?.let { st.relation(a, it) } ?: throw ApiErr(403, "RECIPIENT_NOT_IN_NETWORK", mapOf("upline_name" to up),
            text = if (up == null) "Transfer hanya bisa ke downline Anda." else null)
        if (!to.active) throw ApiErr(422, "RECIPIENT_INACTIVE", mapOf("recipient" to to.shop))
        return to to rel
    }

    /**
     * The messenger's quick-buy grammar (see the app's help): KODE.TUJUAN.PIN, KODE.TUJUAN.N.PIN (N = counter for
     * buying the same product and number again today), S.PIN (balance), BANTUAN (help). Dots or spaces separate.
     * Products with a name check (PLN, most e-wallets) answer with a confirm the agent accepts with OK.
     */
    private fun quick(c: Call, key: String?): Any = with(st) {
        val a = c.me
        val parts = (c.str("text") ?: "").trim().split(Regex("[.\\s]+")).filter { it.isNotEmpty() }
        val bad = ApiErr(422, "QUICK_FORMAT_INVALID")
        if (parts.size == 1 && parts[0].equals("BANTUAN", true)) return mapOf("reply" to
            "Format: KODE.NOMOR.PIN (mis. S10.081234567890.PIN), beli lagi hari ini: KODE.NOMOR.2.PIN, token PLN: PLN20.NOMORMETER.PIN lalu OK, cek saldo: S.PIN")
        if (parts.size == 2 && parts[0].equals("S", true)) {
            checkPin(a, parts[1])
            return mapOf("reply" to "Saldo Rp${rp(a.balance)}. Komisi Rp${rp(a.commission)}.")
        }
        if (parts.size !in 3..4) throw bad
        val p = product(parts[0]) ?: throw bad
        val dest = dest(p, parts[1]) ?: throw bad
        val counter = if (parts.size == 4) parts[2].toIntOrNull()?.takeIf { it >= 1 } ?: throw bad else 1
        checkPin(a, parts.last())
        val expected = c.body.l("expected_price")
        if (p.nameCheck == "required") {
            val price = precheck(a, p, dest, counter, expected)
            val q = inquiry(p, dest)
            val id = id(); val until = Instant.now().plusSeconds(confirmTtlSeconds)
            confirms[id] = mapOf("agent" to a.code, "product" to p, "dest" to dest, "counter" to counter, "price" to price, "name" to q.s("customer_name"), "until" to until)
            return mapOf("reply" to "${p.name} ke $dest a.n. ${q.s("customer_name")}${q.s("segment")?.let { " ($it)" } ?: ""}, harga Rp${rp(price)}. Ketik OK untuk lanjut.",
                "confirm" to mapOf("confirm_id" to id, "customer_name" to q.s("customer_name"), "segment" to q.s("segment"), "price" to price, "expires_at" to until))
        }
        val price = precheck(a, p, dest, counter, expected)
        val t = create(a, p, dest, counter, price, null, "chat", key, settleMs)
        mapOf("reply" to "${p.code}.$dest diproses. Harga Rp${rp(price)}. Saldo Rp${rp(a.balance)}.", "trx" to t)
    }
}

/**
 * Starts the stand-in alone: args are an optional port (default 8080) and key=value settings
 * (maintenance=true, maintenance_until=ISO, min_version=2, session=expired|replaced, deposit_closed=true, settle_ms=N,
 * access_ttl_s=N, seed=path/to/seed.json).
 */
fun main(args: Array<String>) {
    val port = args.firstOrNull { a -> a.all { it.isDigit() } }?.toInt() ?: 8080
    val kv = args.filter { '=' in it }.associate { it.removePrefix("--").substringBefore('=') to it.substringAfter('=') }
    val seed = File(kv["seed"] ?: System.getProperty("stub.seed") ?: "stubs/backend/seed.json")
    val server = StubBackend(port, seed, kv - "seed")
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("Backend stand-in listening on ${server.baseUrl} (admin: http://${server.host}:${server.port}/admin/state)")
}
