/*
 * Builds the Compose UI for the info section: a customer-service sheet, the account-deletion rows,
 * the info page with its FAQ, one inbox notice row, the price list and the account screen. Each
 * screen writes its screen code into the shared currentScreenId while it composes, so the most
 * recent write decides the value. The info, price list and account screens take their bodies from
 * InfoScreenSlot or AccountCards by index and run the returned lambda at once. Data comes from
 * AppConfig, Me, InboxItem and the view models, and navigation goes through InfoNav callbacks.
 */
package id.alvanex.agen.ui.f09

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import id.alvanex.agen.ui.common.catalogText
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.Kv
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.Phone
import id.alvanex.core.api.AppConfig
import id.alvanex.core.api.Me
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.alvanex.core.WIB
import id.alvanex.core.api.InboxItem
import id.alvanex.core.clock
import id.alvanex.core.date
import id.alvanex.core.instantOrNull
import java.time.LocalDate
import id.alvanex.agen.ui.components.Card
import id.alvanex.agen.ui.components.ListCard
import id.alvanex.agen.ui.components.Page
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpFaq
import id.alvanex.agen.ui.components.SpKv
import id.alvanex.agen.ui.components.SpRow
import id.alvanex.agen.ui.components.SpSheet
import id.alvanex.agen.ui.currentScreenId

/* ---------- 09 CS sheet ---------- */

/** The current screen's code, under the name the CS sheet uses. */
private var currentScreen: String? by ::currentScreenId

@Composable
fun CsSheet(config: AppConfig?, openCs: () -> Unit, close: () -> Unit) {
    SpSheet(close, "Customer Service") {
        // This write sits inside the sheet content, so it repeats each time that content composes;
        // nothing here restores the previous code when the sheet closes.
        currentScreen = "F09-h"
        val context = LocalContext.current
        // A null config gives a null cs, so CsRows draws no rows and only the note and the close
        // button remain.
        val cs: AppConfig.Cs? = config?.cs
        ListCard {
            CsRows(cs, openCs, context)
        }
        Text(
            "Untuk masalah transaksi, gunakan Ajukan Komplain di detail transaksi agar ID transaksi ikut terkirim.",
            style = SpText.Note,
        )
        SpBtn("TUTUP", close, variant = BtnVariant.Soft, fullWidth = true, large = true)
    }
}

/**
 * Each row appears only when its field is non-null. Dividers belong to the hours and group rows,
 * so with no WhatsApp number the card opens with a divider.
 */
@Composable
private fun CsRows(cs: AppConfig.Cs?, openCs: () -> Unit, context: Context) {
    // The subtitle is the number formatted by Phone.wa. A tap runs openCs and does not use the
    // number here.
    cs?.waNumber?.let {
        SpRow(
            "Chat WhatsApp CS",
            subtitle = Phone.wa(it),
            icon = "chat",
            tone = SpTone.Success,
            trailingChevron = true,
            onClick = openCs,
        )
    }
    cs?.hours?.let {
        HorizontalDivider(color = SpColor.Border)
        SpRow("Jam layanan", subtitle = "$it. Di luar jam: pesan dibalas pagi hari.", icon = "schedule")
    }
    cs?.waGroupUrl?.let { url ->
        HorizontalDivider(color = SpColor.Border)
        SpRow(
            "Grup WhatsApp Agen",
            subtitle = "Info harga & gangguan tercepat",
            icon = "groups",
            trailingChevron = true,
            onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
        )
    }
}

/* ---------- Hapus akun ---------- */

@Composable
fun DeleteAccountRows(me: Me?, vm: DeleteVm, onContact: () -> Unit) {
    SpBanner("Akun ${me?.agentCode ?: ""} akan dihapus permanen dan tidak bisa dipulihkan. ID Agen tidak bisa dipakai lagi.", SpTone.Danger, "warning")
    me?.let {
        Card {
            SpKv(listOf(Kv("ID Agen", it.agentCode ?: "", null)))
        }
    }
    // Without an explicit reason from the server, explain why deletion is unavailable.
    val blocked = vm.blocked
        ?: if (me != null && !vm.canDelete && !vm.call.busy) catalogText("ACCOUNT_DELETE_BLOCKED") else null
    // A server reason in vm.blocked always wins. The catalog fallback shows only when the profile
    // is loaded, deletion is not allowed and no call is in flight, so no warning flashes during a
    // request.
    blocked?.let { Text(it, style = SpText.Help.copy(color = SpColor.Danger)) }
    Text("Downline Anda dipindah ke upline Anda oleh Kilau Niaga. Riwayat transaksi disimpan sesuai ketentuan hukum; data pribadi dihapus dalam 30 hari.", style = SpText.Note)
    Spacer(Modifier.size(SpSpace.S2))
    SpBtn("Hubungi CS", onContact, variant = BtnVariant.Soft, icon = "chat", fullWidth = true)
    // The fallback text is not checked here, but it only appears when canDelete is false, so the
    // button is disabled in that case too. A tap calls vm.open and does not delete directly.
    SpBtn(
        "HAPUS AKUN",
        vm::open,
        variant = BtnVariant.Danger,
        fullWidth = true,
        large = true,
        enabled = vm.canDelete && vm.blocked == null,
    )
}

/* ---------- Info, list harga, akun ---------- */

@JvmField
val PRICE_TABS = listOf(
    "PULSA" to "Pulsa",
    "DATA" to "Data",
    "TELP_SMS" to "Telp & SMS",
    "PLN" to "PLN",
    "EWALLET" to "E-wallet",
)

/**
 * Holds two of the PRICE_TABS keys.
 */
@JvmField
val PACKAGE_TABS = setOf("DATA", "TELP_SMS")

/**
 * Each entry is question, timestamp text and answer. FaqTab styles answer lines that begin with
 * "TANYA :" or "JAWAB :" and turns the blank line from "\n\n" into a small spacer.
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
fun InfoScreen(vm: InfoVm, nav: InfoNav) {
    currentScreenId = "F09-a"
    Page("Info Mitra Contoh") {
        // InfoScreenSlot returns a lambda that is invoked with the Page receiver. FaqTab, composed
        // after it, writes its own screen code, so the value left is that later write.
        InfoScreenSlot(0, vm, nav)(this)
        FaqTab()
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
    // A trx with a refId opens detail with index 0, and a deposit with a refId uses index 1. A
    // transfer goes to nav.toTransferHistory even without a refId. Every other case, including trx
    // or deposit with no refId, gives null, so the row is not clickable.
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
    // A missing or unparseable createdAt gives empty meta text.
    val instant = instantOrNull(item.createdAt)
    // today shows the time, yesterday a label, older entries the shortened date
    val meta = if (instant == null) {
        ""
    } else {
        val day = instant.atZone(WIB).toLocalDate()
        // Today is taken in WIB, the same zone as the item's day, so the comparison does not
        // depend on the device's zone.
        val today = LocalDate.now(WIB)
        when (day) {
            today -> clock(instant)
            today.minusDays(1L) -> "Kemarin"
            else -> date(instant).substringBeforeLast(" ")
        }
    }
    // The row is clickable exactly when onClick is set. Unread items show selected via !item.read.
    SpRow(label, Modifier, item.body, null, null, meta, null, null, null, icon, tone,
        !item.read, true, onClick)
}

@Composable
fun PriceListScreen(vm: PriceListVm, nav: InfoNav) {
    currentScreenId = "F09-c"
    Page("List Harga") {
        // Index 3 selects the price-list body, where the info page uses index 0.
        InfoScreenSlot(3, vm, nav)(this)
    }
}

@Composable
fun FaqTab() {
    Column(Modifier.fillMaxWidth().padding(SpSpace.S4), verticalArrangement = Arrangement.spacedBy(SpSpace.S4)) {
        currentScreenId = "F09-f"
        FAQ.forEach { (q, date, a) ->
            SpFaq(q, date, {
                Column(verticalArrangement = Arrangement.spacedBy(SpSpace.S2)) {
                    // trim drops leading and trailing blank lines before the split. A prefix must
                    // match exactly, including the space before the colon, or the line falls
                    // through to plain muted text. For example, "JAWAB : Buka…" renders as muted
                    // "Buka…".
                    a.trim().lines().forEach { line ->
                        when {
                            line.startsWith("TANYA :") ->
                                Text(line.removePrefix("TANYA :").trim(), color = SpColor.Text, fontWeight = FontWeight.Bold, fontSize = 12.5f.sp)
                            line.startsWith("JAWAB :") ->
                                Text(line.removePrefix("JAWAB :").trim(), color = SpColor.TextMuted, fontSize = 12.5f.sp)
                            // Only blank lines inside the answer reach this branch, such as the
                            // gap made by "\n\n".
                            line.isBlank() -> Spacer(Modifier.height(2.dp))
                            else -> Text(line, color = SpColor.TextMuted, fontSize = 12.5f.sp)
                        }
                    }
                }
            })
        }
    }
}

@Composable
fun AccountScreen(vm: AccountVm, nav: InfoNav) {
    currentScreenId = "F09-b"
    Page("Info Akun") {
        // Nothing shows until the cached or fetched profile is there.
        val me = vm.me ?: return@Page
        // AccountCards returns a composable lambda that is called at once. Index 0 fills the list
        // card and index 1 fills the plain card.
        ListCard { AccountCards(me, 0)() }
        Card { AccountCards(me, 1)() }
    }
}
