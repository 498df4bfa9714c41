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

/* ---------- 09 CS sheet ---------- */

@Composable
fun CsSheet(config: AppConfig?, close: () -> Unit, openCs: () -> Unit) {
    SpSheet {
        // Assigned during composition, so it is set again on every recomposition of the sheet.
        currentScreen = "F09-h"
        val context = LocalContext.current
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

@Composable
private fun CsRows(cs: AppConfig.Cs?, openCs: () -> Unit, context: Context) {
    // Each row appears only when its field is non-null; a null cs leaves the card empty. The chat
    // row, when present, comes first with no divider above it.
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
    // A null me or agentCode leaves the agent code blank in this text.
    SpBanner("Akun ${me?.agentCode ?: ""} akan dihapus permanen dan tidak bisa dipulihkan. ID Agen tidak bisa dipakai lagi.", SpTone.Danger, "warning")
    me?.let {
        Card {
            // Shown only once me is loaded; a null agentCode gives an empty value.
            SpKv(listOf(Kv("ID Agen", it.agentCode ?: "", null)))
        }
    }
    // Without an explicit reason from the server, explain why deletion is unavailable.
    val blocked = vm.blocked
        ?: if (me != null && !vm.canDelete && !vm.call.busy) catalogText("ACCOUNT_DELETE_BLOCKED") else null
    // The fallback needs a loaded me, canDelete false and no busy call; a server reason shows
    // regardless of all three.
    blocked?.let { Text(it, style = SpText.Help.copy(color = SpColor.Danger)) }
    Text("Downline Anda dipindah ke upline Anda oleh Kilau Niaga. Riwayat transaksi disimpan sesuai ketentuan hukum; data pribadi dihapus dalam 30 hari.", style = SpText.Note)
    Spacer(Modifier.size(SpSpace.S2))
    SpBtn("Hubungi CS", onContact, variant = BtnVariant.Soft, icon = "chat", fullWidth = true)
    // Enabled only when the view model allows deletion and has no server reason; the catalog
    // fallback text never unlocks the button.
    SpBtn(
        "HAPUS AKUN",
        vm::open,
        variant = BtnVariant.Danger,
        fullWidth = true,
        large = true,
        enabled = vm.canDelete && vm.blocked == null,
    )
}
