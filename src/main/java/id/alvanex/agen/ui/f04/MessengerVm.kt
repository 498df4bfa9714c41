/*
 * Drives a chat-style screen where the agent types quick transaction lines and gets replies as
 * bubbles. send echoes the line with PINs masked, then decides whether it is a LANJUT
 * resubmission, an OK answering an armed confirmation or a new line, and passes it to go. go calls
 * the transaction service and turns the outcome into reply bubbles. A reply may arm a confirmation
 * for the next OK, and a returned transaction starts watch, which polls its status and posts a
 * bubble when it reaches a final or Unknown state. Bubble changes are written to the store through
 * save, called by add and by the failure branch of go.
 */
package id.alvanex.agen.ui.f04

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import id.alvanex.agen.SinarApp
import id.alvanex.agen.platform.CHAT
import id.alvanex.agen.platform.CHAT_INTRO
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.agen.ui.common.catalogText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.CodeLine
import id.alvanex.core.Quick
import id.alvanex.core.TrxStatus
import id.alvanex.core.WIB
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.QuickConfirm
import id.alvanex.core.api.Trx
import id.alvanex.core.instantOrNull
import id.alvanex.core.shortId
import id.alvanex.core.thousands
import java.time.Instant
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer

class MessengerVm(app: SinarApp) : SpViewModel(app) {
    companion object {
        /**
         * Rejections with GLOBAL codes add no bubble in go; SOFT codes get the Pending tone
         * instead of Danger.
         */
        val GLOBAL = setOf("APP_UPDATE_REQUIRED", "MAINTENANCE", "SESSION_EXPIRED", "SESSION_REPLACED")
        val SOFT = setOf("DUPLICATE", "PRICE_CHANGED")
    }

    var bubbles by mutableStateOf<List<Bubble>>(emptyList())
    var input by mutableStateOf("")
    fun updateInput(v: String) { input = v }
    /**
     * Last bubble id handed out; init resets it to the highest stored id so new bubbles never
     * reuse a persisted id.
     */
    private var seq = 0L
    /**
     * Requests that got no answer, keyed by the bubble id of their echoed line, so go can be
     * called again with the same idempotency key.
     */
    private val unsent = mutableMapOf<Long, Unsent>()
    /**
     * Transaction ids already being polled; watch starts at most once per id.
     */
    private val watched = mutableSetOf<String>()
    var codes by mutableStateOf<List<CodeLine>>(emptyList()); private set
    var intro by mutableStateOf(false)

    fun add(out: Boolean, text: String, tone: SpTone? = null): Bubble {
        val b = Bubble(++seq, out, text, TIME.format(Instant.now().atZone(WIB)),
                       tone?.name, false)
        // Appends the bubble and drops the oldest ones beyond CHAT_MAX.
        bubbles = (bubbles + b).takeLast(CHAT_MAX)
        save(); return b
    }
    private fun save() {
        // Captured before launching so the write stores the list as it was at this call, not a
        // later state.
        val snap = bubbles
        viewModelScope.launch { app.store.write(CHAT, ListSerializer(Bubble.serializer()), snap) }
    }

    private var confirm: QuickConfirm? = null   // confirmation waiting for the agent's OK
    private var confirmKey: String? = null      // idempotency key of the armed txn (one action line = one id)

    init {
        viewModelScope.launch {
            // The intro flag is raised only on the first visit, and the seen marker is written at
            // once.
            if (!app.store.chatIntroSeen()) {
                intro = true
                app.store.edit { it[CHAT_INTRO] = true }
            }
            // quick-reference codes: per category and operator, up to four codes each
            codes = app.store.catalog()?.first?.categories?.flatMap { cat ->
                cat.products.groupBy { it.operator ?: it.group ?: cat.name }.map { (op, list) ->
                    CodeLine(cat.name, op, list.sortedBy { it.price }.map { it.code }.distinct().take(4))
                }
            } ?: emptyList()
            bubbles = app.store.chat()
            seq = bubbles.maxOfOrNull { it.id } ?: 0L
            // balance snapshot on entry; replaces a previous snapshot if it is the last bubble
            (app.agent.me() as? Outcome.Ok)?.value?.let { me ->
                val last = bubbles.lastOrNull()
                    ?.takeIf { !it.out && it.text.startsWith("Saldo ") && it.text.contains(" @") }
                // Dropping the previous snapshot keeps repeated entries from stacking Saldo lines
                // at the bottom.
                if (last != null) bubbles = bubbles - last
                add(false, "Saldo ${thousands(me.balance)} @${CLOCK.format(Instant.now().atZone(WIB))}", null)
            }
        }
    }

    fun send() {
        val text = input.trim(); if (text.isEmpty()) return
        input = ""
        // echo the line with PINs masked
        val line = text.trim()
        // Parts at index 2 and later are shown as [pin] when they match Quick.PIN, parts 0 and 1
        // as typed; a two-part line starting with S also masks its second part, and the original
        // separators are put back between parts.
        val parts = Quick.SPLIT.split(line)
        val seps = Quick.SPLIT.findAll(line).map { it.value }.toList()
        val isS = parts.size == 2 && parts[0].equals("S", true)
        val shown = buildString {
            parts.forEachIndexed { i, p ->
                append(if (Quick.PIN.matches(p) && (i >= 2 || isS)) "[pin]" else p)
                if (i < seps.size) append(seps[i])
            }
        }
        val own = add(true, shown, null).id
        val armed = confirm
        val pending = dup
        // If withNextCounter gives null, LANJUT falls through and is sent as an ordinary line.
        val next = pending?.takeIf { text.trim().equals("LANJUT", true) }?.let { withNextCounter(it.first, it.second) }
        // Any new line clears the pending duplicate, so LANJUT works only as the very next line
        // after a DUPLICATE rejection.
        dup = null
        if (next != null) {
            confirm = null
            // A fresh key, since the rewritten line is a new request.
            go(own, Unsent(next, app.api.newIdempotencyKey(), null))
            return
        }
        if (text.trim().equals("OK", true) && armed != null) {
            // An expiry that cannot be parsed is treated as still valid.
            val exp = instantOrNull(armed.expiresAt)
            if (exp == null || exp.isAfter(Instant.now())) {
                go(own, Unsent(text, confirmKey ?: app.api.newIdempotencyKey(), armed))   // OK answers the armed confirm
                return
            }
        }
        // OK with no armed confirmation, or an expired one, is answered locally and never sent.
        if (text.trim().equals("OK", true)) { confirm = null; add(false, catalogText("QUICK_CONFIRM_EXPIRED"), SpTone.Danger); return }
        // Any other line drops an armed confirmation.
        confirm = null
        go(own, Unsent(text, app.api.newIdempotencyKey(), null))
    }

    internal fun go(id: Long, u: Unsent) {
        viewModelScope.launch {
            val raw = u.raw; val key = u.key; val use = u.confirm
            // An armed confirm is answered by its id with the key of the line that armed it;
            // anything else is sent as a raw quick line.
            val out = if (use != null) app.trx.quickConfirm(use.confirmId, key) else {
                val trx = app.trx
                // price of the product from the cached catalog, if known
                val price = app.store.catalog()?.first?.product(
                    raw.trim().substringBefore('.').substringBefore(' ').uppercase())?.price
                trx.quick(raw, price, key)
            }
            when (out) {
                is Outcome.Ok -> {
                    unsent.remove(id)
                    val r = out.value
                    add(false, r.reply, if (r.confirm != null) SpTone.Pending else null)
                    // The key is kept so the later OK reuses it.
                    if (r.confirm != null) { confirm = r.confirm; confirmKey = key }
                    r.trx?.let { t ->
                        confirm = null
                        if (watched.add(t.id)) watch(t)
                    }
                }
                is Outcome.NoAnswer -> { unsent[id] = u
                    // The request stays in unsent, and the echoed bubble is flagged failed and
                    // saved.
                    bubbles = bubbles.map { if (it.id == id) it.copy(failed = true) else it }
                    save() }
                is Outcome.Rejected -> {
                    unsent.remove(id)
                    val code = out.error.code
                    if (code in GLOBAL) return@launch                 // catalog line, no new bubble
                    if (code == "QUICK_CONFIRM_EXPIRED") confirm = null
                    // Only a raw line, not a confirmation, can be resubmitted with LANJUT; a
                    // missing or non-numeric next_counter leaves dup null.
                    if (code == "DUPLICATE" && use == null)
                        dup = out.error.detail("next_counter")?.toIntOrNull()?.let { raw to it }
                    add(false, out.error.text, if (code in SOFT) SpTone.Pending else SpTone.Danger)
                }
            }
        }
    }

    private fun watch(first: Trx) {
        viewModelScope.launch {
            // 3s for the first 30s, then every 10s; stop after 2 min or on a final status
            var wait: Long? = 3_000L; var elapsed = 0L; var last = first.st
            while (true) {
                val step = wait ?: return@launch
                delay(step)
                elapsed += step
                // A failed fetch skips the status check and keeps the current interval; elapsed
                // still grows, but the two-minute stop is only rechecked after a successful fetch.
                val tr = (app.trx.get(first.id) as? Outcome.Ok<Trx>)?.value ?: continue
                // A bubble is posted only when the status changes into a final or Unknown state,
                // so the same status is not announced twice in a row.
                if (tr.st != last && (tr.st.final || tr.st == TrxStatus.Unknown)) {
                    val harga = tr.price
                    val txid = "${tr.id.shortId("TRX")} ${tr.productCode}.${tr.dest}"
                    // A destination not starting with 08 and with a length in Quick.PLN_LEN has
                    // its serial shown as a token.
                    val plnTok = !tr.dest.startsWith("08") && tr.dest.length in Quick.PLN_LEN
                    val snPart = tr.sn?.let {
                        if (plnTok) { val onlyDigits = it.filter { ch -> ch.isDigit() }
                            // Twenty digits become five groups of four, then spaces turn into
                            // dashes, as in 1111-2222-3333-4444-5555; other serials keep their own
                            // text with spaces dashed.
                            val pretty = if (onlyDigits.length == 20) onlyDigits.chunked(4).joinToString(separator = " ") else it
                            "TOKEN: ${pretty.replace(' ', '-')}" } else "SN: $it"
                    } ?: ""
                    // branches follow TrxStatus declaration order
                    add(false, when (tr.st.ordinal) {
                        2 -> "$txid SEDANG DICEK ke operator. Saldo aman, jangan diulang. Hasil dikabari di sini."
                        3 -> "$txid BERHASIL $snPart" + (tr.customerName?.let { " / $it" } ?: "") +
                            (tr.balanceAfter?.let { ". Saldo ${thousands(it)}" } ?: "")
                        4 -> "$txid GAGAL. Saldo ${thousands(harga)} dikembalikan."
                        5 -> "$txid DIBATALKAN operator. Saldo ${thousands(harga)} dikembalikan."
                        else -> "$txid diproses."
                    }, if (tr.st == TrxStatus.Success) null else SpTone.of(tr.st.tone))
                }
                last = tr.st
                // Trace: polls at 3, 6, … 30 s, then at 40, 50, … 120 s; at 120 s elapsed reaches
                // the limit, wait becomes null and the loop ends.
                wait = if (tr.st.final || elapsed >= 120_000L) null else if (elapsed < 30_000L) 3_000L else 10_000L
            }
        }
    }

    /**
     * Raw line and next_counter from the last DUPLICATE rejection, read and cleared by send.
     */
    private var dup: Pair<String, Int>? = null

    // LANJUT resubmits the last DUPLICATE line with the counter the server returned as next_counter.
    // Only the two recognised line shapes qualify; anything else gives null.
    private fun withNextCounter(raw: String, next: Int): String? {
        val p = raw.trim().split('.')
        return when {
            // Empty segments, as from doubled or trailing dots, give null.
            p.any { it.isEmpty() } -> null
            // Example: "AB.0812.555" with next 2 becomes "AB.0812.2.555"; the four-part form
            // replaces its numeric third part, so "AB.0812.1.555" also becomes "AB.0812.2.555".
            p.size == 3 -> "${p[0]}.${p[1]}.$next.${p[2]}"
            p.size == 4 && p[2].all { it.isDigit() } -> "${p[0]}.${p[1]}.$next.${p[3]}"
            else -> null
        }
    }
}
