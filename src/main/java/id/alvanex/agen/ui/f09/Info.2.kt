/*
 * Builds the Compose screens of an info section: a news inbox, a filterable price list, an FAQ
 * list, an account summary and a customer-service sheet. Each screen except the sheet writes its
 * own tag into Headers.Companion.id_3 when it composes, then draws its content. The inbox, price
 * list and account screens get their data from a view model's remember function, called with the
 * shared Request.Builder. InfoScreen passes each inbox item to Notice, which chooses the icon,
 * tone, click action and time label that SpRow draws.
 */
package id.alvanex.agen.ui.f09

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.WIB
import id.alvanex.core.api.AppConfig
import id.alvanex.core.api.InboxItem
import id.alvanex.core.clock
import id.alvanex.core.date
import id.alvanex.core.instantOrNull
import java.time.LocalDate
import kotlin.uuid.SpFaq
import kotlin.uuid.SpRow
import okhttp3.Headers
import okhttp3.Request
import okio.Page
import okio.SpSheet

/**
 * Each pair is a key and its visible label, in the order the segment control shows them. The first
 * key, "PULSA", matches the tab that PriceListScreen starts on.
 */
@JvmField
val PRICE_TABS = listOf(
    "PULSA" to "Pulsa",
    "DATA" to "Data",
    "TELP_SMS" to "Telp & SMS",
    "PLN" to "PLN",
    "EWALLET" to "E-wallet",
)

@JvmField
val PACKAGE_TABS = setOf("DATA", "TELP_SMS")

/**
 * Each Triple holds a question, a date string and an answer. In an answer, lines starting with
 * "TANYA :" or "JAWAB :" get their own style in FaqTab, and each "\n\n" leaves a blank line that
 * becomes a small spacer.
 */
@JvmField
val FAQ = listOf(
    Triple(
        "Fitur Ajukan Komplain",
        "2026-11-15 03:32:28",
        "Komplain transaksi saat ini sudah lebih mudah.\n\nCara: buka History Transaksi \u2192 ketuk transaksi \u2192 Ajukan Komplain. WhatsApp CS terbuka dengan ID transaksi terisi."
    ),
    Triple(
        "Cara transaksi cepat",
        "2026-11-10 01:11:40",
        "TANYA : Min, bagaimana cara transaksi pakai format seperti di CNK?\nJAWAB : Buka Messenger Transaksi, ketik KODE.TUJUAN.PIN, contoh S10.081234567890.PIN."
    ),
    Triple(
        "Saldo terpotong tapi 'sedang dicek'?",
        "2026-11-09 00:58:24",
        "Saldo aman. Jika operator menyatakan gagal, saldo dikembalikan otomatis. Jangan ulangi transaksi yang sama sampai statusnya keluar."
    ),
)

@Composable
fun InfoScreen(vm: InfoVm, base: Request.Builder) {
    Headers.Companion.id_3 = "F09-a"
    Page("Info Mitra Contoh") {
        // The view model's state is collected and read again on every recomposition, so new inbox
        // items appear without extra wiring.
        val state = vm.rememberItems(base).collectAsState().value
        Label("KABAR TERBARU")
        SpCard {
            // The placeholder is only needed for the message, because forEach on an empty list
            // draws nothing.
            if (state.items.isEmpty())
                Text("Belum ada kabar baru", color = SpInk.sub, fontSize = 12.5f.sp,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp, horizontal = 16.dp),
                    textAlign = TextAlign.Center)
            state.items.forEach { n ->
                Notice(n, base)
            }
        }
    }
}

@Composable
fun Notice(item: InboxItem, nav: InfoNav) {
    val refId = item.refId
    val kind = item.kind
    // icon, tone and label per inbox kind
    val (icon, tone, label) = when (kind) {
        "markup" -> Triple("sell", SpTone.Info, "Mark-up")
        "trx" -> Triple("receipt_long", SpTone.Info, "Transaksi")
        "commission" -> Triple("redeem", SpTone.Warn, "Komisi")
        "transfer" -> Triple("swap_horiz", SpTone.Success, "Transfer saldo")
        "deposit" -> Triple("south_west", SpTone.Success, "Saldo")
        else -> Triple("notifications", SpTone.Info, "Info")
    }
    // Transaction and deposit items open a detail view only when they have a refId, while transfer
    // items go to the transfer history with no refId needed. For example, kind "trx" with a null
    // refId gets no handler, and every other kind also gets null.
    val onClick: (() -> Unit)? = if (kind == "trx" && refId != null) {
        // Keyed on nav and refId so the lambda keeps its identity across recompositions and is
        // rebuilt only when either changes.
        remember(nav, refId) { OpenDetail(nav, refId, 0) }
    } else if (kind == "deposit" && refId != null) {
        remember(nav, refId) { OpenDetail(nav, refId, 1) }
    } else if (kind == "transfer") {
        nav.toTransferHistory
    } else {
        null
    }
    // If createdAt cannot be parsed into an instant, meta stays an empty string and the row shows
    // no time.
    val instant = instantOrNull(item.createdAt)
    // today shows the time, yesterday a label, older entries the shortened date
    val meta = if (instant == null) {
        ""
    } else {
        // The item's day and today are both taken in the WIB zone, so an item is compared by WIB
        // calendar day and not by the device zone.
        val day = instant.atZone(WIB).toLocalDate()
        val today = LocalDate.now(WIB)
        // An item from today shows clock(instant), and one from the day before shows "Kemarin".
        // Older items show date(instant) with its last space-separated part removed, and a date
        // string with no space is kept whole.
        when (day) {
            today -> clock(instant)
            today.minusDays(1L) -> "Kemarin"
            else -> date(instant).substringBeforeLast(" ")
        }
    }
    // Besides the handler itself, SpRow receives whether a handler exists and the negation of
    // item.read, so kinds with no action pass false.
    SpRow(label, null, item.body, null, null, meta, null, null, icon, null, tone,
        onClick != null, !item.read, onClick)
}

@Composable
fun PriceListScreen(vm: PriceListVm, base: Request.Builder) {
    Headers.Companion.id_3 = "F09-c"
    Page("List Harga") {
        // Both values use remember, so they survive recomposition but not a configuration change.
        var tab by remember { mutableStateOf("PULSA") }
        var q by remember { mutableStateOf("") }
        val state = vm.rememberPricing(base)
        // The rows are recomputed on each recomposition from the current rules, tab and query,
        // with no caching.
        val rows = filterPrices(state.rules, tab, q)
        SpSearch("Filter produk atau kode", q, { q = it }, Modifier.fillMaxWidth().padding(bottom = SpSpace.S3))
        // Changing the tab also clears the query, so text typed in one tab does not hide rows in
        // the next.
        SpSegment(PRICE_TABS, tab, { tab = it; q = "" }, Modifier.fillMaxWidth().padding(bottom = SpSpace.S3))
        SpCard {
            if (rows.isEmpty()) {
                Text("Produk tidak ditemukan", color = SpInk.sub, fontSize = 12.5f.sp, modifier = Modifier.fillMaxWidth().padding(vertical = 22.dp))
            } else {
                rows.forEachIndexed { index, r ->
                    if (index > 0) HorizontalDivider(color = SpInk.border)
                    Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 11.dp), Arrangement.spacedBy(10.dp)) {
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                            Text(r.pName, color = SpInk.text, fontWeight = FontWeight.Bold, fontSize = 12.6f.sp)
                            Text(r.pCode, color = SpInk.sub, fontWeight = FontWeight.Bold, fontSize = 10.5f.sp, fontFamily = SpMono)
                        }
                        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(3.dp)) {
                            // With softWrap off, the final price and the buy price each stay on
                            // one line next to the weighted name column.
                            Text(rupiah(r.finalPrice), color = SpInk.text, fontFamily = SpMono, fontWeight = FontWeight.Bold, fontSize = 12.2f.sp, softWrap = false)
                            Text("BELI ${rupiah(r.buyPrice)}", color = SpInk.sub, fontFamily = SpMono, fontSize = 9.6f.sp, fontWeight = FontWeight.Bold, softWrap = false)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun FaqTab() {
    Column(Modifier.fillMaxWidth().padding(SpSpace.S4), verticalArrangement = Arrangement.spacedBy(SpSpace.S4)) {
        Headers.Companion.id_3 = "F09-f"
        FAQ.forEach { (q, date, a) ->
            SpFaq(q, date, {
                Column(verticalArrangement = Arrangement.spacedBy(SpSpace.S2)) {
                    // trim drops leading and trailing blank lines before the split. For the second
                    // entry this gives two lines, the question in bold ink and the answer in the
                    // sub colour.
                    a.trim().lines().forEach { line ->
                        when {
                            // The prefix checks come before isBlank, so only lines that are
                            // actually empty become spacers.
                            line.startsWith("TANYA :") ->
                                Text(line.removePrefix("TANYA :").trim(), color = SpInk.text, fontWeight = FontWeight.Bold, fontSize = 12.5f.sp)
                            line.startsWith("JAWAB :") ->
                                Text(line.removePrefix("JAWAB :").trim(), color = SpInk.sub, fontSize = 12.5f.sp)
                            line.isBlank() -> Spacer(Modifier.height(2.dp))
                            else -> Text(line, color = SpInk.sub, fontSize = 12.5f.sp)
                        }
                    }
                }
            })
        }
    }
}

@Composable
fun AccountScreen(vm: AccountVm, base: Request.Builder) {
    Headers.Companion.id_3 = "F09-b"
    Page("Info Akun") {
        val s = vm.rememberMember(base)
        SpCard {
            // A missing name or level shows "-", and a missing id or phone shows "...". The level
            // is uppercased after the fallback, so "gold" shows as "GOLD" and null stays "-".
            listOf(
                "MEMBER" to (s.name ?: "-"),
                "MEMBER ID" to (s.id ?: "..."),
                "WA" to (s.phone ?: "..."),
                "LEVEL" to (s.levelPrice ?: "-").uppercase(),
            ).forEachIndexed { index, (label, value) ->
                if (index > 0) HorizontalDivider(color = SpInk.border)
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    Arrangement.SpaceBetween, Alignment.CenterVertically
                ) {
                    Label(label)
                    Text(value, color = SpInk.text, fontSize = 11.5f.sp, fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.End, softWrap = false)
                }
            }
        }
    }
}

@Composable
fun CsSheet(config: AppConfig?, openCs: () -> Unit, close: () -> Unit) {
    SpSheet(close, "Customer Service") {
        // close() runs before openCs(), so the sheet is dismissed before the customer-service
        // action starts.
        SpBtn(
            "Hubungi CS",
            onClick = {
                close()
                openCs()
            },
            modifier = Modifier.fillMaxWidth().padding(SpSpace.S4)
        )
    }
}
