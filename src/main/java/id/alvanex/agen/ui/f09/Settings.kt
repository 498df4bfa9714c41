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
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.f00.LogoutDialog
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone

// Kode galat PIN yang ditampilkan lewat CallBanner
val PIN_CODES = setOf("PIN_INVALID", "PIN_LOCKED", "PIN_OLD_INVALID")

// f09 ganti PIN: tiga kotak (PIN lama, baru, ulang), lalu layar info setelah selesai
@Composable
fun ChangePinScreen(vm: ChangePinVm, nav: Nav) {
    if (vm.done) {
        Page("Ganti PIN") {
            InfoScreen(
                "PIN berhasil diganti", "Pakai PIN baru di transaksi berikutnya", "Sip",
                onCta = { nav.back() },
            )
        }
        // Without this return, the PIN form would also be drawn under the success screen.
        return
    }
    Page("Ganti PIN") {
        SpCard {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                SpPinField("PIN lama", vm.oldPin) { vm.setOldPin(it) }
                SpPinField("PIN baru (6 digit)", vm.newPin) { vm.setNewPin(it) }
                SpPinField("Ulangi PIN baru", vm.confirmPin) { vm.setConfirmPin(it) }
            }
        }
    }
}

// f09 d3 hapus akun: tombol merah "Hapus akun" membuka sheet konfirmasi
@Composable
fun DeleteScreen(vm: DeleteVm, nav: Nav) {
    // This screen id applies to the whole delete page, including the confirm sheet.
    screenId = "F09-d3"
    val me = vm.me
    Page("Hapus Akun") {
        SpCard {
            SpButton("Hapus akun", SpTone.Danger, onClick = vm::openConfirm)
        }
    }
    // The sheet is composed outside Page, so it is drawn after the page content.
    if (vm.confirming) {
        // The third argument is false while vm.call is busy, tying the sheet's state to the
        // running delete call.
        SpSheet(vm::close, "Hapus akun permanen?", !vm.call.busy) {
            Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                SpField1("Password (buat login)", vm.password, secure = true) { vm.setPass(it) }
                SpField1("PIN (buat transaksi)", vm.pin, secure = true) { vm.setPin(it) }
                // nav.openDeleted is handed to vm.confirm rather than called here, so the vm
                // decides when the app moves on.
                SpButton("Hapus akun", SpTone.Danger, vm.ok, vm.errorText, vm.call.busy, onClick = {
                    vm.confirm { nav.openDeleted() }
                }, onCs = { nav.openCs() })
            }
        }
    }
}

// Layar kunci aplikasi
@Composable
fun LockScreen(vm: LockVm, unlocked: () -> Unit, forgot: () -> Unit) {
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
                SpButton("Buka Kunci", SpTone.Primary, vm.ok, vm.errorText, onClick = unlocked)
                SpLink("Lupa PIN HP?", onClick = forgot)
            }
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                SpBadge("lock", "Aman · Respon server")
                Text(" · PIN tidak pernah dikirim ke server", style = SpText.Caption, color = SpColor.Muted)
            }
        }
    }
}

// f09 pengaturan: grup keamanan, notifikasi, lainnya; sheet matikan kunci aplikasi dan dialog logout
@Composable
fun SettingsScreen(vm: SettingsVm, nav: Nav) {
    screenId = "F09-d"
    val ctx = LocalContext.current
    // rememberSaveable keeps the logout dialog open across activity recreation, such as rotation.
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
            // The terms and privacy rows, and the divider after them, appear only when config and
            // its legal block are both present. Otherwise the list starts at the version row.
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
    if (vm.unlocking) {
        SpSheet(vm::closeSheet, "Matikan Kunci Aplikasi?", !vm.call.busy) {
            // This is written inside the sheet content, so it runs only while vm.unlocking is
            // true.
            screenId = "F09-d2"
            Text(
                "Siapa pun yang memegang HP ini bisa membuka aplikasi tanpa PIN. Transaksi tetap meminta PIN.",
                style = SpText.Body,
            )
            // Only the error codes in PIN_CODES are passed to the banner.
            CallBanner(vm.call, PIN_CODES)
            CenterText("Masukkan PIN")
            // Entry is disabled while the call is busy, so a second PIN can't be typed during a
            // verify.
            PinEntry(vm::verifyOff, vm.pinError, enabled = !vm.call.busy)
        }
    }
    // The first lambda only closes the dialog. The second runs vm.logout with nav.
    if (logout) {
        LogoutDialog(
            { logout = false },
            { vm.logout(nav) },
        )
    }
}
