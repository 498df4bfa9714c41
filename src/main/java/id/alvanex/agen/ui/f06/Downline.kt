/*
 * Compose screens for registering a new agent under the current one, listing downlines with their
 * pending invitations, and viewing a downline and changing its mark-ups. Each screen reads its
 * state from a view model (InviteVm, DownlinesVm, DownlineVm or InvitationVm) and sends every move
 * to another screen through DownlineNav. Most screens set currentScreenId when they compose.
 * DownlineScreen stacks two sheets on top of itself: EditSheet while vm.edit is set, then
 * ConfirmSheet once vm.confirming is true, where the PIN goes to vm.submit. The invitation screens
 * and the detail screen build their mark-up rows with markupRows.
 */
package id.alvanex.agen.ui.f06

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.common.Failure
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.Kv
import id.alvanex.agen.ui.components.SkelType
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.Phone
import id.alvanex.core.clock
import id.alvanex.core.date
import id.alvanex.core.instantOrNull
import id.alvanex.core.rupiah
import id.alvanex.core.api.Downline
import id.alvanex.core.api.Invite
import id.alvanex.core.api.Markup
import id.alvanex.core.api.markupLabel
import id.alvanex.agen.ui.common.PinEntry
import id.alvanex.agen.ui.components.*
import java.time.Instant

/**
 * Pairs of chip label and period key. DownlinesScreen uses only the label and the list index, and
 * vm.period holds that index, so reordering the entries changes which period each stored index
 * selects.
 */
val PERIODS = listOf("Hari ini" to "today", "7 hari" to "7d", "Bulan ini" to "month")

@Composable
fun InviteScreen(vm: InviteVm, nav: DownlineNav) {
    // Once vm.invite is set, the form is replaced by the Invited summary. The early return also
    // skips setting the screen id and building the form.
    vm.invite?.let { Invited(it, nav); return }
    currentScreenId = "F06-a"
    // An offline failure changes only the send button's label and icon; the button still calls
    // vm::send.
    val offline = vm.call.failure is Failure.Offline
    Page("Daftarkan Agen",
        cta = {
            BtnRow {
                SpBtn("KEMBALI", nav.back, Modifier.weight(1f), BtnVariant.Danger, large = true)
                // Sending needs a name and address of at least 3 characters, a valid phone number and a mark-up
                val valid = vm.name.trim().length >= 3 && vm.address.trim().length >= 3 &&
                    Phone.normalize(vm.phone) != null && vm.markup.isNotEmpty() && !vm.call.busy
                // For example, the name "Ani" with a 3-character address, a phone number that
                // Phone.normalize accepts and the mark-up "500" enables sending. The name "Al"
                // leaves the button disabled.
                SpBtn(if (offline) "COBA LAGI" else "KIRIM", vm::send, Modifier.weight(1f),
                    icon = if (offline) "refresh" else null, large = true, enabled = valid, loading = vm.call.busy)
            }
        },
    ) {
        SpField(vm.name, { vm.name = it }, label = "Nama agen")
        SpField(vm.address, { vm.address = it }, label = "Alamat toko")
        // Editing the number clears vm.phoneError, so an earlier error is not shown against new
        // input.
        SpField(vm.phone, { vm.phone = it; vm.phoneError = null }, label = "Nomor HP", error = vm.phoneError, keyboardType = KeyboardType.Phone)
        SpField(vm.markup, { vm.markup = it }, label = "Mark-up", suffix = "Rp", keyboardType = KeyboardType.Number)
        CallBanner(vm.call, setOf("PHONE_REGISTERED"))
    }
}

@Composable
fun Invited(i: Invite, nav: DownlineNav) {
    Page("Daftarkan Agen") {
        Card(true) {
            // An expired invitation shows the block icon in the danger tone. Otherwise the
            // hourglass icon is muted. The badge is muted in both cases.
            SpRow(i.name, subtitle = Phone.group(i.phone),
                badge = if (i.expired) "Kedaluwarsa" else "Belum aktif", badgeTone = SpTone.Muted,
                icon = if (i.expired) "block" else "hourglass_top",
                iconTone = if (i.expired) SpTone.Danger else SpTone.Muted)
        }
        Card(true) {
            Text("Mark-up yang berlaku", style = SpText.SectionLabel)
            SpKv(markupRows(i.markups))
        }
        BtnRow {
            SpBtn("SELESAI", nav.back, Modifier.weight(1f), large = true)
        }
    }
}

@Composable
fun InvitationScreen(vm: InvitationVm, invite: Invite, nav: DownlineNav) {
    Page("Detail Downline") {
        Card(true) {
            SpRow(invite.name, subtitle = Phone.group(invite.phone),
                badge = if (invite.expired) "Kedaluwarsa" else "Belum aktif", badgeTone = SpTone.Muted,
                icon = if (invite.expired) "block" else "hourglass_top",
                iconTone = if (invite.expired) SpTone.Danger else SpTone.Muted)
        }
        Card(true) {
            Text("Mark-up yang berlaku", style = SpText.SectionLabel)
            SpKv(markupRows(invite.markups))
        }
        CallBanner(vm.call)
        BtnRow {
            // Passes the invitation's name and phone to nav.reinvite rather than the whole Invite,
            // which nav.share receives.
            SpBtn("UNDANG ULANG", { nav.reinvite(invite.name, invite.phone) },
                Modifier.weight(1f), large = true)
            SpBtn("BAGIKAN", { nav.share(invite) }, Modifier.weight(1f), BtnVariant.Ghost,
                large = true)
        }
    }
}

@Composable
fun DownlinesScreen(vm: DownlinesVm, nav: DownlineNav) {
    currentScreenId = "F06-b"
    Page("List Downline") {
        // A chip is selected when vm.period equals its index, and tapping it passes that index to
        // vm.updatePeriod.
        Chips { PERIODS.forEachIndexed { i, (label, _) -> Chip(label, vm.period == i) { vm.updatePeriod(i) } } }
        // The search key and the action icon both call load(false), while the retry in the empty
        // state calls load() with its default argument.
        SpField(vm.query, vm::updateQuery, placeholder = "Cari nama, ID agen atau nomor HP", imeAction = ImeAction.Search,
            onImeAction = { vm.load(false) }, actionIcon = "search", actionLabel = "Cari", onAction = { vm.load(false) },
            accessibilityLabel = "Cari downline")
        val list = vm.items
        // A null list means nothing has loaded yet. A failure then shows a retry state, otherwise
        // three skeleton cards. Once a list exists, a later failure does not replace it.
        if (list == null) {
            if (vm.call.failure != null) {
                SpEmpty("Daftar belum bisa dimuat", "wifi_off", "Periksa sinyal lalu coba lagi.", "Coba Lagi") { vm.load() }
            } else {
                SpSkel(SkelType.Card, 3)
            }
        } else {
            list.forEach { d ->
                Card(true) { SpRow(d.shopName, subtitle = d.agentCode, icon = "storefront", onClick = { nav.openDownline(d.agentCode) }) }
            }
            // A non-null vm.next means another page exists, and load(true) asks for it. The button
            // shows loading while any call is busy.
            if (vm.next != null) {
                SpBtn("Muat lagi", { vm.load(true) }, variant = BtnVariant.Ghost, loading = vm.call.busy)
            }
            // Invitations not yet used: each opens its detail.
            if (vm.invites.isNotEmpty()) Text("Undangan belum aktif", style = SpText.SectionLabel)
            // Invitations appear only below a loaded list, never during the skeleton or error
            // state.
            vm.invites.forEach { i ->
                Card(false) {
                    SpRow(i.name, subtitle = i.code, badge = if (i.expired) "Kedaluwarsa" else "Belum aktif",
                        badgeTone = SpTone.Muted, icon = if (i.expired) "block" else "hourglass_top",
                        onClick = { nav.openInvitation(i) })
                }
            }
        }
    }
}

@Composable
fun DownlineScreen(vm: DownlineVm, nav: DownlineNav) {
    // The downline is read once so the buttons and the body agree. The buttons are left out (cta
    // is null) until it has loaded.
    val d = vm.downline
    currentScreenId = "F06-c"
    Page("Detail Downline",
        cta = if (d != null) {
            {
                BtnRow {
                    SpBtn("RIWAYAT", { nav.history(d.agentCode) },
                        Modifier.weight(1f), BtnVariant.Ghost, large = true)
                    SpBtn("TRANSFER", { nav.transfer(d.agentCode) },
                        Modifier.weight(1f), large = true)
                }
            }
        } else null,
    ) {
        if (d == null) {
            if (vm.call.failure != null) {
                SpEmpty("Detail belum bisa dimuat", "wifi_off", "Periksa sinyal lalu coba lagi.", "Coba Lagi", vm::load)
            } else {
                SpSkel(SkelType.Card, 2)
            }
        } else {
            Card(true) {
                // Null parts are dropped before joining. For example, agentCode "AG01" with no
                // name or phone gives just "AG01".
                val meta = listOfNotNull(d.agentCode, d.name, d.phone?.let { Phone.group(it) }).joinToString(" \u00b7 ")
                SpRow(d.shopName, subtitle = meta, badge = if (d.passive) "Pasif" else "Aktif",
                    badgeTone = if (d.passive) SpTone.Pending else SpTone.Success, icon = "storefront")
            }
            Card(true) {
                // listOfNotNull leaves out the join date when joinedAt does not parse, and the
                // sub-downline row when that count is null.
                SpKv(listOfNotNull(
                    instantOrNull(d.joinedAt)?.let { Kv("Bergabung", date(it), null) },
                    Kv("Trx bulan ini", d.trxCount.toString(), null),
                    Kv("Komisi Anda bulan ini", rupiah(d.commission), SpTone.Success),
                    d.subDownlineCount?.let { Kv("Downline milik ${d.name ?: d.shopName}", "$it agen", null) },
                ))
            }
            // Mark-up is locked until the next allowed change time has passed
            val nextChange = instantOrNull(vm.downline?.markupNextChangeAt)?.takeIf { it.isAfter(Instant.now()) }
            // The edit button is disabled while nextChange is set, that is, while the allowed
            // change time is still in the future.
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                Text("Mark-up per kategori", style = SpText.SectionLabel)
                SpBtn("Ubah", vm::openEdit, variant = BtnVariant.Ghost, icon = "edit", compact = true,
                    enabled = nextChange == null)
            }
            if (nextChange != null) {
                // If markupChangedAt does not parse, the time part is empty and the banner names
                // only the next allowed change.
                val at = instantOrNull(d.markupChangedAt)?.let { clock(it) }?.let { " pukul $it" } ?: ""
                SpBanner("Mark-up baru diubah$at. Bisa diubah lagi ${date(nextChange)} pukul ${clock(nextChange)}.",
                    SpTone.Info, "schedule")
            }
            Card(true) { SpKv(markupRows(d.markups)) }
            CallBanner(vm.call)
        }
    }
    // The sheets need a loaded downline, so `d ?: return` leaves the composable when it is null.
    // Edit is hidden while confirming so that only one sheet shows at a time.
    if (vm.edit != null && !vm.confirming) EditSheet(vm, d ?: return)
    if (vm.confirming) ConfirmSheet(vm, d ?: return)
}

@Composable
fun EditSheet(vm: DownlineVm, d: Downline) = SpSheet(vm::close, "Ubah mark-up ${d.shopName}") {
    currentScreenId = "F06-c2"
    d.markups.forEach { m ->
        val v = vm.edit?.get(m.category) ?: ""
        // Only a numeric value above the category maximum sets over. Empty or non-numeric text
        // shows no warning. With max 5000, typing 7000 shows the warning that it will be cut to
        // 5000.
        val over = (v.toLongOrNull())?.takeIf { it > m.max }
        // vm.setMarkup receives the Markup itself and the raw text typed into the field.
        SpField(v, { x -> vm.setMarkup(m, x) }, label = markupLabel(m.category) + " (maks " + rupiah(m.max) + ")",
            error = over?.let { "Di atas batas, akan dipotong ke ${rupiah(m.max)}." },
            suffix = "Rp", keyboardType = KeyboardType.Number)
    }
    Text("Berlaku untuk transaksi baru. ${d.name ?: d.shopName} akan diberi notifikasi. Bisa diubah lagi setelah 24 jam.",
        style = SpText.Note)
    // Saving only moves to the confirm sheet through vm.openConfirm. Nothing is sent until a PIN
    // is entered.
    BtnRow { SpBtn("Simpan Perubahan", { vm.openConfirm() }, Modifier.weight(1f), large = true) }
}

@Composable
fun ConfirmSheet(vm: DownlineVm, d: Downline) = SpSheet(vm::close, "Konfirmasi perubahan mark-up", !vm.call.busy) {
    currentScreenId = "F06-c3"
    // Each change is destructured as category, old and new value. With three mark-ups and one
    // change, one row shows old → new and a "Lainnya" row says the rest are unchanged.
    SpKv(vm.changes.map { (c, old, new) ->
        Kv(markupLabel(c), "${rupiah(old)} \u2192 ${rupiah(new)}", null)
    } + listOfNotNull(if (vm.changes.size < d.markups.size) Kv("Lainnya", "tidak berubah", null) else null))
    CallBanner(vm.call, setOf("PIN_INVALID", "PIN_LOCKED"))
    CenterText("Masukkan PIN")
    // PIN entry is disabled while a call is busy, so a second PIN cannot be submitted during one
    // that is running.
    PinEntry(vm::submit, vm.pinError, enabled = !vm.call.busy)
}

// One row per category; a clamped mark-up is flagged as capped at the maximum
private fun markupRows(markups: List<Markup>): List<Kv> = markups.map { m ->
    Kv(markupLabel(m.category), rupiah(m.markup) + if (m.clamped) " (batas maks)" else "",
        if (m.clamped) SpTone.Pending else null)
}
