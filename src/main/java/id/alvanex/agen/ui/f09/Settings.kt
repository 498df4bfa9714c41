/*
 * Builds the settings-area screens in Compose: the settings list, PIN change, account deletion and
 * the app lock screen. Each screen reads its state from a view model (vm) and hands taps back to
 * it: as method references, or as SettingsNav callbacks passed through. Dialogs and sheets appear
 * only while a vm flag such as done, confirming or unlocking is set. The settings and delete
 * screens write their screen code into the shared currentScreenId during composition. PIN input is
 * disabled while the vm's call is busy.
 */
package id.alvanex.agen.ui.f09

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import id.alvanex.agen.platform.openUrl
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.common.PinEntry
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.Card
import id.alvanex.agen.ui.components.CenterText
import id.alvanex.agen.ui.components.ListCard
import id.alvanex.agen.ui.components.Page
import id.alvanex.agen.ui.components.ResultTone
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpResult
import id.alvanex.agen.ui.components.SpRow
import id.alvanex.agen.ui.components.SpSheet
import id.alvanex.agen.ui.components.SpSwitch
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.agen.ui.f00.LogoutDialog
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone

// Kode galat PIN yang ditampilkan lewat CallBanner
/** The current screen's code, under the name these screens use. */
private var screenId: String? by ::currentScreenId

/**
 * PIN_CODES is passed to CallBanner, together with the call state, in the sheet for turning off
 * the app lock.
 */
val PIN_CODES = setOf("PIN_INVALID", "PIN_LOCKED", "PIN_OLD_INVALID")

// f09 ganti PIN: PIN lama, lalu PIN baru dua kali, lalu layar info setelah selesai
@Composable
fun ChangePinScreen(vm: ChangePinVm, nav: SettingsNav) {
    // Once vm.done is true, only the success result and the back button are composed. The early
    // return keeps the PIN form below from appearing after the change succeeds.
    if (vm.done) {
        Page("Ganti PIN") {
            SpResult("PIN berhasil diganti", ResultTone.Success, "check", "Pakai PIN baru di transaksi berikutnya")
            SpBtn("Sip", { nav.back() }, fullWidth = true)
        }
        return
    }
    Page("Ganti PIN") {
        // The Page body comes from InfoScreenSlot, whose result is called with this Page content
        // scope as its receiver.
        InfoScreenSlot(4, vm, nav)(this)
    }
}

// f09 d3 hapus akun: tombol merah "Hapus akun" membuka sheet konfirmasi
@Composable
fun DeleteScreen(vm: DeleteVm, nav: SettingsNav) {
    // This runs on every recomposition, so the shared screen code is written again each time this
    // screen composes.
    screenId = "F09-d3"
    val me = vm.me
    Page("Hapus Akun") {
        // The account card appears only when vm.me is non-null. DeleteAccountRows still gets the
        // nullable value and the customer-service callback.
        me?.let { Card { AccountCards(it, 2)() } }
        DeleteAccountRows(me, vm, nav.openCs)
    }
    if (vm.confirming) {
        // The third argument is false while vm.call is busy. The sheet is shown only while
        // vm.confirming holds and is closed through vm.close.
        SpSheet(vm::close, "Hapus akun permanen?", !vm.call.busy) {
            // nav goes to vm.confirm rather than being called here, so the vm decides when the
            // app moves on.
            InfoScreenSlot(5, vm, nav)(this)
        }
    }
}

// Layar kunci aplikasi
@Composable
fun LockScreen(vm: LockVm, unlocked: () -> Unit, forgot: () -> Unit) {
    // With no title and scroll off, the lock screen is a fixed layout that starts 80dp from the
    // top.
    Page(title = null, scroll = false) {
        Column(
            Modifier.fillMaxSize().padding(horizontal = 24.dp).padding(top = 80.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Mitra Agen", style = SpText.H1)
            Spacer(Modifier.height(8.dp))
            Text(
                "Buka kunci untuk masuk ke agenmu",
                style = SpText.Body,
                color = SpColor.Muted,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(40.dp))
            Text(
                "Buka dengan sidik jari / Face ID / pola HP",
                style = SpText.Body,
                color = SpColor.Muted,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(40.dp))
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The PIN is checked by the server; "Lupa PIN?" goes to CS.
                PinEntry(PinSubmitAction(vm, unlocked), vm.pinError, null, "Lupa PIN?", forgot, !vm.call.busy)
            }
        }
    }
}

// f09 pengaturan: grup keamanan, notifikasi, lainnya; sheet matikan kunci aplikasi dan dialog logout
@Composable
fun SettingsScreen(vm: SettingsVm, nav: SettingsNav) {
    screenId = "F09-d"
    val ctx = LocalContext.current
    // rememberSaveable keeps the logout dialog flag across recreation of the activity, for example
    // on rotation.
    var logout by rememberSaveable { mutableStateOf(false) }
    Page("Pengaturan") {
        Text("Keamanan", style = SpText.SectionLabel)
        ListCard {
            SpRow("Ganti PIN", icon = "lock", chevron = true, onClick = nav.openChangePin)
            HorizontalDivider(color = SpColor.Border)
            SpSwitch("Kunci Aplikasi", vm.locked, vm::toggleLock, "Buka dengan pola HP")
        }
        Text("Notifikasi", style = SpText.SectionLabel)
        ListCard {
            SpSwitch(
                "Suara notifikasi",
                vm.sound,
                vm::toggleSound,
                "Bunyi saat transaksi berhasil/gagal & saldo masuk. Notifikasi status tidak bisa dimatikan di sini (kabar 'sedang dicek' wajib sampai).",
            )
        }
        Text("Lainnya", style = SpText.SectionLabel)
        ListCard {
            // When config or its legal block is null, both legal rows and their dividers are left
            // out. The version row then follows the Lainnya label directly.
            val legal = vm.config?.legal
            if (legal != null) {
                SpRow(
                    "Syarat & Ketentuan",
                    icon = "description",
                    chevron = true,
                    onClick = { openUrl(ctx, legal.termsUrl) },
                )
                HorizontalDivider(color = SpColor.Border)
                SpRow(
                    "Kebijakan Privasi",
                    icon = "description",
                    chevron = true,
                    onClick = { openUrl(ctx, legal.privacyUrl) },
                )
                HorizontalDivider(color = SpColor.Border)
            }
            val config = vm.config
            SpRow(
                "Versi aplikasi",
                value = "0.1.0" + if (config != null && 1 >= config.latestVersion) " (terbaru)" else "",
                icon = "info",
            )
            HorizontalDivider(color = SpColor.Border)
            // This only raises the local flag. The LogoutDialog at the end of this function then
            // composes.
            SpRow("Logout", icon = "logout", tone = SpTone.Danger, onClick = { logout = true })
            HorizontalDivider(color = SpColor.Border)
            SpRow(
                "Hapus akun",
                subtitle = "Hapus ID Agen & data pribadi secara permanen",
                icon = "person_off",
                tone = SpTone.Danger,
                chevron = true,
                onClick = nav.openDelete,
            )
        }
    }
    // The sheet stays open while vm.unlocking is true and closes through vm.closeSheet. The typed
    // PIN goes to vm.verifyOff, and vm.pinError is shown under the entry.
    if (vm.unlocking) {
        SpSheet(vm::closeSheet, "Matikan Kunci Aplikasi?", !vm.call.busy) {
            // This is written inside the sheet content, after the "F09-d" assignment above,
            // whenever that content composes.
            screenId = "F09-d2"
            Text(
                "Siapa pun yang memegang HP ini bisa membuka aplikasi tanpa PIN. Transaksi tetap meminta PIN.",
                style = SpText.Body,
            )
            CallBanner(vm.call, PIN_CODES)
            CenterText("Masukkan PIN")
            PinEntry(vm::verifyOff, vm.pinError, enabled = !vm.call.busy)
        }
    }
    // The first lambda only closes the dialog. The second runs vm.logout, then goes to Login.
    if (logout) {
        LogoutDialog(
            { logout = false },
            { vm.logout(nav.toLogin) },
        )
    }
}
