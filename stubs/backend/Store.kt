// Stand-in for the app's backend, for local runs and tests only; it is not the real service.
// In-memory state seeded from stubs/backend/seed.json, JSON helpers and the error envelope.
package id.alvanex.stub.backend

import id.alvanex.core.ErrorCatalog
import id.alvanex.core.clock
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull

/**
 * A refusal in the app's envelope: {"error":{"code","message","details","retryable","fields"}}. [variant] names the
 * catalog part of the call in use where the entry holds several ("Transfer", "Deposit maks", "PLN", ...).
 */
class ApiErr(
    val status: Int,
    val code: String,
    val details: Map<String, Any?> = emptyMap(),
    val fields: Map<String, String>? = null,
    val retryable: Boolean = false,
    val variant: String? = null,
    /** The sentence itself, where the catalog's needs a detail the call lacks. */
    private val text: String? = null,
) : Exception(code) {
    fun body() = o("error" to mapOf("code" to code, "message" to message(), "details" to details, "retryable" to retryable, "fields" to fields))

    /**
     * The sentence a server sends: the catalog text (only its [variant] part) with its placeholders filled from the
     * details (amounts after "Rp" as "1.500", times as "HH.mm" WIB); "" (the app then shows its own catalog text)
     * when a placeholder stays open.
     */
    fun message(): String {
        var s = text ?: ErrorCatalog.ENTRIES[code]?.text ?: return ""
        if (variant != null) s = s.split(" \u00b7 ").single { it.startsWith("$variant: ") }.removePrefix("$variant: ")
        details.forEach { (k, v) ->
            if (v is Number) s = s.replace("Rp{$k}", "Rp" + rp(v.toLong()))
            val value = when (v) { is Instant -> clock(v); is Number, is String -> v.toString(); else -> null }
            if (value != null) s = s.replace("{$k}", value)
        }
        return if ('{' in s) "" else s
    }
}

/** Kotlin value -> JSON; null map values are left out (like the app's explicitNulls=false). */
fun j(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Instant -> JsonPrimitive(iso(v))
    is Map<*, *> -> JsonObject(v.entries.filter { it.value != null }.associate { it.key.toString() to j(it.value) })
    is Iterable<*> -> JsonArray(v.map { j(it) })
    is Rec -> j(v.json())
    else -> JsonPrimitive(v.toString())
}

fun o(vararg p: Pair<String, Any?>) = j(mapOf(*p)) as JsonObject
fun iso(t: Instant) = t.truncatedTo(ChronoUnit.SECONDS).toString()
fun JsonObject.s(k: String) = (this[k] as? JsonPrimitive)?.contentOrNull
fun JsonObject.l(k: String) = (this[k] as? JsonPrimitive)?.longOrNull
fun JsonObject.b(k: String) = (this[k] as? JsonPrimitive)?.booleanOrNull
fun JsonObject.obj(k: String) = this[k] as? JsonObject
fun JsonObject.arr(k: String) = (this[k] as? JsonArray) ?: JsonArray(emptyList())
fun rp(n: Long) = "%,d".format(n).replace(',', '.')
fun sha256hex(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

/** WIB (UTC+7) is the calendar the agents trade in: "today", daily limits, periods. */
val WIB: ZoneOffset = ZoneOffset.ofHours(7)
fun startOfDay(t: Instant): Instant = t.atOffset(WIB).toLocalDate().atStartOfDay().toInstant(WIB)

interface Rec { fun json(): Map<String, Any?> }

class Product(val code: String, val name: String, val category: String, val operator: String?, val group: String?,
              val denom: Long?, var price: Long, var status: String, var disturbedUntil: Instant?, val nameCheck: String,
              val description: String?)

class Agent(
    val code: String, var name: String, var shop: String, var phone: String, var address: String?, var pin: String,
    val upline: String?, var balance: Long, var commission: Long, var balanceCap: Long, var active: Boolean,
    val joinedAt: Instant, val markups: MutableMap<String, Long>, var markupChangedAt: Instant?,
    var resetCode: String?, var resetUntil: Instant?, var pinResetPending: Boolean,
) {
    var deviceKey: String? = null
    var deviceName: String? = null
    var pinFails = 0
    var pinLockedUntil: Instant? = null
    var resetFails = 0
    /** Set for 24 h after a login on a new device or a PIN reset: transfers/exchange locked, e-wallet limited. */
    var guardUntil: Instant? = null
    var guardSince: Instant? = null
    var deletionRequestedAt: Instant? = null
}

class Trx(val id: String, val agent: String, val p: Product, val dest: String, val counter: Int, val price: Long,
          val markup: Long, val channel: String, val key: String?, val createdAt: Instant, val customer: String?,
          val etaAt: Instant, val complaintAt: Instant) : Rec {
    var status = "processing"
    var sn: String? = null
    var finishedAt: Instant? = null
    var complainedAt: Instant? = null
    var balanceAfter: Long? = null
    override fun json() = mapOf(
        "id" to id, "product_code" to p.code, "product_name" to p.name, "dest" to dest, "counter" to counter,
        "price" to price, "status" to status,
        "status_label" to mapOf("processing" to "Diproses", "success" to "Berhasil", "failed" to "Gagal")[status],
        "message" to if (status == "failed") "Transaksi gagal dari operator, saldo dikembalikan." else null,
        "sn" to sn, "customer_name" to customer, "balance_after" to balanceAfter, "channel" to channel,
        "created_at" to createdAt, "finished_at" to finishedAt, "complaint_available_at" to complaintAt,
        "complained_at" to complainedAt, "eta_at" to if (status == "processing") etaAt else null,
    )
}

class Deposit(val id: String, val agent: String, val amount: Long, val uniqueCode: Int, val bank: JsonObject,
              val expiresAt: Instant, val createdAt: Instant) : Rec {
    val payAmount get() = amount + uniqueCode
    var status = "pending"
    var markedPaidAt: Instant? = null
    var paidAt: Instant? = null
    override fun json() = mapOf(
        "id" to id, "amount" to amount, "unique_code" to uniqueCode, "pay_amount" to payAmount,
        "credited_amount" to if (status == "paid") payAmount else null,
        "bank" to mapOf("bank_code" to bank.s("bank_code"), "account_no" to bank.s("account_no"), "account_name" to bank.s("account_name")),
        "status" to status, "marked_paid_at" to markedPaidAt, "expires_at" to expiresAt, "paid_at" to paidAt, "created_at" to createdAt,
    )
}

class Invite(val code: String, val upline: String, val name: String, val phone: String, val address: String,
             val markups: List<Map<String, Any>>, val expiresAt: Instant) : Rec {
    var used = false
    override fun json() = mapOf(
        "code" to code, "name" to name, "phone" to phone, "markups" to markups, "expires_at" to expiresAt,
        "expired" to Instant.now().isAfter(expiresAt),
        "share_text" to "Daftar jadi agen: buka aplikasi, pilih REGISTRASI, masukkan kode $code (berlaku sampai ${iso(expiresAt)}).",
    )
}

class Inbox(val id: Long, val agent: String, val kind: String, val title: String, val body: String, val refId: String?,
            val createdAt: Instant, var read: Boolean = false) : Rec {
    override fun json() = mapOf("id" to id, "kind" to kind, "title" to title, "body" to body, "ref_id" to refId, "read" to read, "created_at" to createdAt)
}

/** One ledger line (balance mutation) or commission line, with the agent it belongs to. */
class Line(val agent: String, val data: Map<String, Any?>, val from: String? = null, val at: Instant = Instant.now())

class Session(val agent: String, var access: String, var refresh: String, var accessUntil: Instant, val deviceKey: String?) {
    var replaced: Pair<String, Instant>? = null
}

/** All state; every call runs under this object's lock (see StubBackend). */
class Store(seed: JsonObject) {
    val rnd = SecureRandom()
    val started: Instant = Instant.now()
    val sw = seed.obj("switches") ?: JsonObject(emptyMap())
    val config = seed.obj("app_config")!!
    val lim = seed.obj("limits")!!
    fun limit(k: String) = lim.l(k)!!
    /** Minutes after its creation a transaction can be complained about (seed limit, settable). */
    @Volatile var complaintAfterMin: Long = limit("complaint_after_min")
    val markupMax = lim.obj("markup_max")!!.mapValues { (it.value as JsonPrimitive).longOrNull!! }
    val customers = seed.obj("customers")!!.mapValues { it.value.jsonObject }
    val banks = seed.arr("banks").map { it.jsonObject }
    val prefixes = seed.obj("prefixes")!!.flatMap { (op, l) -> l.jsonArray.map { mapOf("prefix" to (it as JsonPrimitive).content, "operator" to op) } }
    val categories = seed.arr("categories").map { c -> c.jsonObject.s("code")!! to c.jsonObject.s("name")!! }
    val products = seed.arr("categories").flatMap { c ->
        c.jsonObject.arr("products").map { it.jsonObject }.map { p ->
            Product(p.s("code")!!, p.s("name")!!, c.jsonObject.s("code")!!, p.s("operator"), p.s("group"), p.l("denom"),
                p.l("price")!!, p.s("status") ?: "active", p.l("disturbed_in_min")?.let { ago(-it * 60) }, p.s("name_check") ?: "none",
                p.s("description"))
        }
    }.associateBy { it.code }
    val announcements = seed.arr("announcements").map { it.jsonObject }
    val agents = seed.arr("agents").map { it.jsonObject }.associate { a ->
        a.s("code")!! to Agent(
            a.s("code")!!, a.s("name")!!, a.s("shop")!!, a.s("phone")!!, a.s("address"), a.s("pin")!!, a.s("upline"),
            a.l("balance") ?: 0, a.l("commission") ?: 0, a.l("balance_cap") ?: limit("balance_cap"), a.b("active") ?: true,
            ago((a.l("joined_days_ago") ?: 0) * 86400), a.obj("markups")?.mapValues { (it.value as JsonPrimitive).longOrNull!! }.orEmpty().toMutableMap(),
            a.l("markup_changed_days_ago")?.let { ago(it * 86400) }, a.s("reset_code"), a.l("reset_valid_min")?.let { ago(-it * 60) },
            a.b("pin_reset_pending") ?: false,
        ).also { ag -> ag.deviceKey = a.s("device_key") }
    }.toMutableMap()
    val invites = seed.arr("invites").map { it.jsonObject }.associate { i ->
        i.s("code")!! to Invite(i.s("code")!!, i.s("upline")!!, i.s("name")!!, i.s("phone")!!, i.s("address") ?: "",
            markupList(i.obj("markups")?.mapValues { (it.value as JsonPrimitive).longOrNull!! }.orEmpty()), ago(-(i.l("expires_in_days") ?: 7) * 86400))
    }.toMutableMap()
    var seq = 1000L
    val inbox = seed.arr("inbox").map { it.jsonObject }.map {
        Inbox(++seq, it.s("agent")!!, it.s("kind")!!, it.s("title")!!, it.s("body")!!, null, ago((it.l("created_days_ago") ?: 0) * 86400), it.b("read") ?: false)
    }.toMutableList()
    val commissionLines = seed.arr("commission_history").map { it.jsonObject }.map {
        val at = ago((it.l("created_days_ago") ?: 0) * 86400)
        Line(it.s("agent")!!, mapOf("kind" to it.s("kind"), "amount" to it.l("amount"), "title" to it.s("title"), "subtitle" to it.s("subtitle"),
            "ref_id" to "seed-${++seq}", "created_at" to at), it.s("from"), at)
    }.toMutableList()
    val mutations = mutableListOf<Line>()
    val trxs = mutableListOf<Trx>()
    val deposits = mutableListOf<Deposit>()
    val transfers = mutableListOf<Line>()
    val sessions = mutableListOf<Session>()
    val challenges = mutableMapOf<String, Instant>()
    val tickets = mutableMapOf<String, Map<String, Any?>>()
    val inquiries = mutableMapOf<String, Map<String, Any?>>()
    val confirms = mutableMapOf<String, Map<String, Any?>>()
    val replies = mutableMapOf<String, Pair<Int, JsonElement?>>()
    val interests = mutableListOf<JsonObject>()

    fun ago(seconds: Long): Instant = started.minusSeconds(seconds).truncatedTo(ChronoUnit.SECONDS)
    fun now(): Instant = Instant.now()
    fun id() = UUID.randomUUID().toString()
    fun token() = ByteArray(24).also { rnd.nextBytes(it) }.let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }
    fun agent(code: String?) = agents[code?.uppercase()]
    fun markupCat(category: String) = if (category == "TELP_SMS") "DATA" else category
    fun priceFor(a: Agent, p: Product) = p.price + (a.markups[markupCat(p.category)] ?: 0)
    fun markupList(m: Map<String, Long>) = markupMax.map { (cat, max) ->
        val want = m[cat] ?: 0
        mapOf("category" to cat, "markup" to minOf(want, max), "max" to max, "clamped" to (want > max))
    }

    fun note(a: String, kind: String, title: String, body: String, ref: String?) { inbox += Inbox(++seq, a, kind, title, body, ref, now()) }

    /** Every balance change goes through here and leaves a mutation line. */
    fun move(a: Agent, amount: Long, kind: String, title: String, subtitle: String, ref: String?) {
        a.balance += amount
        mutations += Line(a.code, mapOf("id" to ++seq, "kind" to kind, "amount" to amount, "balance_after" to a.balance,
            "title" to title, "subtitle" to subtitle, "ref_id" to ref, "created_at" to now()))
    }

    // ---- PIN and device proof ----

    fun weak(pin: String) = !Regex("\\d{6}").matches(pin) || pin.toSet().size == 1 ||
        "01234567890".contains(pin) || "09876543210".contains(pin)

    /** PIN_INVALID (remaining) until the third miss, then PIN_LOCKED for 30 minutes. */
    fun checkPin(a: Agent, pin: String?, code: String = "PIN_INVALID") {
        a.pinLockedUntil?.let { if (now().isBefore(it)) throw ApiErr(423, "PIN_LOCKED", mapOf("until" to it)) }
        if (pin == a.pin) { a.pinFails = 0; return }
        a.pinFails++
        if (a.pinFails >= 3) {
            a.pinFails = 0
            a.pinLockedUntil = now().plus(Duration.ofMinutes(30))
            throw ApiErr(423, "PIN_LOCKED", mapOf("until" to a.pinLockedUntil))
        }
        throw ApiErr(422, code, mapOf("remaining" to 3 - a.pinFails))
    }

    fun verify(publicKeyB64: String, challenge: String, signatureB64: String) = runCatching {
        val key = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyB64)))
        Signature.getInstance("SHA256withECDSA").run {
            initVerify(key); update(challenge.toByteArray()); verify(Base64.getDecoder().decode(signatureB64))
        }
    }.getOrDefault(false)

    /** The agent whose bound device key signed a fresh challenge (each challenge is good once). */
    fun proofAgent(proof: JsonObject?, among: Collection<Agent> = agents.values): Agent {
        val c = proof?.s("challenge"); val sig = proof?.s("signature")
        val until = challenges.remove(c)
        if (c == null || sig == null || until == null || now().isAfter(until)) throw ApiErr(401, "DEVICE_KEY_LOST")
        return among.firstOrNull { a -> a.deviceKey?.let { verify(it, c, sig) } == true } ?: throw ApiErr(401, "DEVICE_KEY_LOST")
    }

    /**
     * The integrity token accepted here is exactly "integrity:" + requestHash, where requestHash is the app's
     * String.requestHash() of the device_public_key string sent in the same call: SHA-256 of its UTF-8 bytes,
     * lowercase hex ("%02x" per byte, 64 characters). Anything else is INTEGRITY_FAILED (403).
     */
    fun checkIntegrity(token: String?, publicKey: String?) {
        if (publicKey == null || token != "integrity:" + sha256hex(publicKey)) throw ApiErr(403, "INTEGRITY_FAILED")
    }

    fun bind(a: Agent, key: String?, deviceName: String?, newDevice: Boolean) {
        if (newDevice && a.deviceKey != null) guard(a)
        if (key != null) a.deviceKey = key
        a.deviceName = deviceName ?: a.deviceName
    }

    fun guard(a: Agent) { a.guardSince = now(); a.guardUntil = now().plus(Duration.ofHours(24)) }
    fun guarded(a: Agent) = a.guardUntil?.takeIf { now().isBefore(it) }

    // ---- settling: transactions finish and marked-paid deposits are credited after settleMs ----

    fun settle(settleMs: Long) {
        val now = now()
        for (t in trxs) if (t.status == "processing" && !now.isBefore(t.createdAt.plusMillis(settleMs))) finish(t)
        for (d in deposits) if (d.status == "pending") {
            val paidAt = d.markedPaidAt
            if (paidAt != null && !now.isBefore(paidAt.plusMillis(settleMs))) credit(d)
            else if (paidAt == null && now.isAfter(d.expiresAt)) d.status = "expired"
        }
    }

    /** A destination ending in 9999 fails (refund); every other one succeeds with an SN or a 20-digit PLN token. */
    fun finish(t: Trx) {
        val a = agents[t.agent]!!
        t.finishedAt = now()
        if (t.dest.endsWith("9999")) {
            t.status = "failed"
            move(a, t.price, "refund", "Refund ${t.p.name}", t.dest, t.id)
            t.balanceAfter = a.balance
            note(a.code, "trx", "Transaksi gagal", "${t.p.name} ke ${t.dest} gagal. Saldo Rp${rp(t.price)} dikembalikan.", t.id)
            return
        }
        t.status = "success"
        t.sn = if (t.p.category == "PLN") (1..20).map { rnd.nextInt(10) }.joinToString("")
        else "SN" + (1..14).map { rnd.nextInt(10) }.joinToString("")
        note(a.code, "trx", "Transaksi berhasil", "${t.p.name} ke ${t.dest} berhasil. SN ${t.sn}", t.id)
        val up = agents[a.upline ?: return] ?: return
        if (t.markup > 0) {
            up.commission += t.markup
            commissionLines += Line(up.code, mapOf("kind" to "trx", "amount" to t.markup, "title" to "Komisi ${t.p.name}",
                "subtitle" to a.shop, "ref_id" to t.id, "created_at" to now()), a.code)
        }
    }

    fun credit(d: Deposit) {
        val a = agents[d.agent]!!
        d.status = "paid"; d.paidAt = now()
        move(a, d.payAmount, "deposit", "Tambah saldo", d.bank.s("bank_code") ?: "", d.id)
        note(a.code, "deposit", "Saldo masuk", "Deposit Rp${rp(d.payAmount)} sudah masuk.", d.id)
    }

    // ---- purchase rules ----

    fun product(code: String?) = products[code?.uppercase()]

    /** Checks shared by POST trx, the quick line and its confirm; gives the agent's price. */
    fun precheck(a: Agent, p: Product, dest: String, counter: Int, expected: Long?): Long {
        if (p.status == "disturbed") throw ApiErr(409, "PRODUCT_DISTURBED", mapOf("product" to p.name, "until" to p.disturbedUntil))
        val price = priceFor(a, p)
        if (expected != null && expected != price) throw ApiErr(409, "PRICE_CHANGED", mapOf("old_price" to expected, "new_price" to price, "product" to p.name))
        val today = startOfDay(now())
        val prev = trxs.filter { it.agent == a.code && it.p == p && it.dest == dest && it.status != "failed" && !it.createdAt.isBefore(today) }
        if (prev.isNotEmpty() && counter <= prev.maxOf { it.counter }) throw ApiErr(409, "DUPLICATE", mapOf(
            "product" to p.name, "dest" to dest, "prev_at" to prev.last().createdAt, "next_counter" to prev.maxOf { it.counter } + 1))
        val guard = guarded(a)
        if (p.category == "EWALLET" && guard != null) {
            val max = limit("ewallet_new_device")
            val used = trxs.filter { it.agent == a.code && it.p.category == "EWALLET" && it.status != "failed" && !it.createdAt.isBefore(a.guardSince!!) }.sumOf { it.price }
            if (used + price > max) throw ApiErr(422, "NEWDEVICE_EWALLET_LIMIT", mapOf("limit" to max, "remaining" to maxOf(0, max - used), "until" to guard))
        }
        if (price > a.balance) throw ApiErr(422, "INSUFFICIENT_BALANCE", mapOf("shortfall" to price - a.balance))
        return price
    }

    fun create(a: Agent, p: Product, dest: String, counter: Int, price: Long, customer: String?, channel: String, key: String?, settleMs: Long): Trx {
        val now = now()
        val t = Trx(id(), a.code, p, dest, counter, price, a.markups[markupCat(p.category)] ?: 0, channel, key, now, customer,
            now.plusMillis(settleMs), now.plus(Duration.ofMinutes(complaintAfterMin)))
        move(a, -price, "trx", p.name, dest, t.id)
        t.balanceAfter = a.balance
        trxs += t
        return t
    }

    /** Name check: PLN meters and e-wallet accounts known in the seed's customers. */
    fun inquiry(p: Product, dest: String): JsonObject {
        if (p.nameCheck != "required") return o("name_check" to "unavailable")
        val c = customers[dest] ?: throw notFound(p)
        val id = id()
        val until = now().plus(Duration.ofMinutes(10))
        inquiries[id] = mapOf("product" to p.category + "/" + (p.operator ?: ""), "dest" to dest, "name" to c.s("name"), "until" to until)
        return o("name_check" to "required", "inquiry_id" to id, "customer_name" to c.s("name"), "segment" to c.s("segment"), "expires_at" to until)
    }

    /** CUSTOMER_NOT_FOUND in the product's part: the PLN meter, or the e-wallet by its name ("GoPay Driver 20.000": GoPay). */
    fun notFound(p: Product) = if (p.category == "PLN") ApiErr(422, "CUSTOMER_NOT_FOUND", variant = "PLN")
        else ApiErr(422, "CUSTOMER_NOT_FOUND", mapOf("wallet" to p.name.substringBefore(' ')), variant = "E-wallet")

    /** A valid inquiry for this product family (category+operator) and destination gives the customer name. */
    fun inquired(id: String?, p: Product, dest: String): String? {
        val q = inquiries[id ?: return null] ?: return null
        if (q["dest"] != dest || q["product"] != p.category + "/" + (p.operator ?: "") || now().isAfter(q["until"] as Instant)) return null
        return q["name"] as String
    }

    fun normalizePhone(s: String): String? {
        val t = s.replace(" ", "").replace("-", "")
        if (!Regex("^(\\+?62|0)8\\d{8,11}$").matches(t)) return null
        return when { t.startsWith("+62") -> "0" + t.drop(3); t.startsWith("62") -> "0" + t.drop(2); else -> t }
    }

    fun dest(p: Product, raw: String): String? =
        if (p.category == "PLN") raw.takeIf { Regex("\\d{11,12}").matches(it) } else normalizePhone(raw)

    // ---- network (upline / downlines) ----

    fun downlinesOf(code: String) = agents.values.filter { it.upline == code }

    /** Relation of [to] seen from [a]: direct upline, or a downline at any depth (via = the direct downline). */
    fun relation(a: Agent, to: Agent): Pair<String, String?>? {
        if (a.upline == to.code) return "upline" to null
        var cur: Agent? = to
        var via: String? = null
        while (cur != null && cur.upline != null) {
            if (cur.upline == a.code) return "downline" to via
            via = cur.upline
            cur = agents[cur.upline]
        }
        return null
    }

    fun periodStart(period: String?): Instant {
        val today = startOfDay(now())
        return when (period) {
            "today" -> today
            "7d", "week" -> today.minus(Duration.ofDays(6))
            "month" -> today.atOffset(WIB).withDayOfMonth(1).toInstant()
            else -> Instant.EPOCH
        }
    }

    fun downline(d: Agent, since: Instant = periodStart("month")): Map<String, Any?> {
        val own = trxs.filter { it.agent == d.code && it.status != "failed" }
        return mapOf(
            "agent_code" to d.code, "shop_name" to d.shop, "name" to d.name,
            "trx_count" to own.count { !it.createdAt.isBefore(since) },
            "commission" to commissionLines.filter { it.from == d.code && !it.at.isBefore(since) }.sumOf { it.data["amount"] as Long },
            "sub_downline_count" to downlinesOf(d.code).size,
            "passive" to own.none { it.createdAt.isAfter(now().minus(Duration.ofDays(30))) },
            "phone" to d.phone, "joined_at" to d.joinedAt, "markups" to markupList(d.markups),
            "markup_changed_at" to d.markupChangedAt,
            "markup_next_change_at" to d.markupChangedAt?.plus(Duration.ofDays(1))?.takeIf { it.isAfter(now()) },
        )
    }

    fun transferRecord(id: String, dir: String, other: Agent, amount: Long, after: Long) = mapOf(
        "id" to id, "direction" to dir, "counterpart_code" to other.code, "counterpart_shop_name" to other.shop,
        "amount" to amount, "balance_after" to after, "status" to "done", "created_at" to now())

    fun remainingDaily(a: Agent): Long {
        val today = startOfDay(now())
        val sent = transfers.filter { it.agent == a.code && it.data["direction"] == "out" && !it.at.isBefore(today) }.sumOf { it.data["amount"] as Long }
        return maxOf(0, limit("transfer_daily") - sent)
    }
}
