/*
 * Composables for each step of the agent sign-in, registration, forgotten-ID and PIN-reset flow,
 * all reading one shared AuthVm. Each screen reads vm state (the call error, busy flag, pinError,
 * form fields) and advances through AuthNav, either directly or through helper objects built with
 * a case number, which picks what that object draws or does. The code on vm.call.error decides
 * extra content: codes listed in a CallBanner set are passed as handled, and some codes add a card
 * or a dialog.
 */
package id.alvanex.agen.ui.f01

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.common.PinEntry
import id.alvanex.agen.ui.components.BtnRow
import id.alvanex.agen.ui.components.Card
import id.alvanex.agen.ui.components.LogoMark
import id.alvanex.agen.ui.components.Page
import id.alvanex.agen.ui.components.ResultHead
import id.alvanex.agen.ui.components.ResultTone
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpDialog
import id.alvanex.agen.ui.components.SpField
import id.alvanex.agen.ui.components.SpPhoneField
import id.alvanex.agen.ui.components.SpResult
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.until
import androidx.compose.ui.unit.dp

// The auth screens; AuthStepContent, AuthResultContent and AuthButtons draw the parts they share.

/** Agent ID + phone. A bound device (the graph opened with pin) goes on to the PIN once. */
@Composable
fun LoginScreen(vm: AuthVm, nav: AuthNav) {
    // The flag is saved across configuration changes and recreation, so the effect below does not
    // send a bound device to Pin a second time.
    var sentToPin by rememberSaveable { mutableStateOf(false) }
    // Keyed on Unit, the effect runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        if (vm.mode == PinMode.Bound && !sentToPin) {
            sentToPin = true
            nav.next(Next.Pin)
        }
    }
    // Read once and used three ways: LOGIN_MISMATCH marks the form fields, INTEGRITY_FAILED adds a
    // card, and ACCOUNT_INACTIVE opens a dialog.
    val code = vm.call.error?.code
    Page(null) {
        LogoMark(56.dp)
        Text("Masuk", style = SpText.H1)
        LoginForm(vm, code == "LOGIN_MISMATCH", nav)
        if (code == "INTEGRITY_FAILED") Card { AuthStepContent(nav, vm, 1)() }
    }
    // The dialog sits outside Page. Dismissing it calls clearFailure, which removes the code, so
    // the dialog is not drawn again.
    if (code == "ACCOUNT_INACTIVE") {
        SpDialog("Akun nonaktif", { vm.clearFailure() }, "person_off", SpTone.Danger) { AuthStepContent(nav, vm, 0)() }
    }
}

/** PIN after login (ticket), on a bound device, or again for R.Reauth. */
@Composable
fun PinScreen(vm: AuthVm, nav: AuthNav) {
    Page(null) {
        ResultHead("Masukkan PIN", "6 digit PIN akun Anda.", "pin")
        CallBanner(vm.call, setOf("PIN_INVALID", "PIN_LOCKED", "SESSION_EXPIRED", "DEVICE_KEY_LOST"))
        // The six digits go to PinFilled case 0. Entry is disabled while a call is busy, so no
        // second PIN is sent during a call.
        PinEntry(onFilled = PinFilled(vm, nav, 0), error = vm.pinError, enabled = !vm.call.busy)
    }
}

@Composable
fun LockedScreen(vm: AuthVm, nav: AuthNav) {
    Page(null) {
        AuthResultContent(vm, 0)()
        // Case 1 offers CS chat and a way back to login.
        AuthButtons(nav, 1)()
    }
}

@Composable
fun NewDeviceScreen(vm: AuthVm, nav: AuthNav) {
    Page(null) {
        AuthResultContent(vm, 1)()
        SpBtn("LANJUT KE BERANDA", GoHome(nav, 0), fullWidth = true)
    }
}

/** Name, shop, address, phone and the invite (its "SP-" shown as the field's prefix). */
@Composable
fun RegisterScreen(vm: AuthVm, nav: AuthNav) {
    val form = vm.form
    Page("Daftar Agen") {
        // RegisterFieldInput case numbers do not follow screen order: phone, drawn fourth, uses 1.
        SpField(form.name, RegisterFieldInput(vm, form, 0), Modifier.fillMaxWidth(), "Nama lengkap")
        SpField(form.shop, RegisterFieldInput(vm, form, 2), Modifier.fillMaxWidth(), "Nama toko", capitalize = true)
        SpField(form.address, RegisterFieldInput(vm, form, 3), Modifier.fillMaxWidth(), "Alamat toko")
        SpPhoneField(form.phone, RegisterFieldInput(vm, form, 1), Modifier.fillMaxWidth(), error = vm.phoneTaken)
        SpField(
            form.invite, RegisterFieldInput(vm, form, 4), Modifier.fillMaxWidth(), "Kode undangan",
            prefix = "SP-", error = vm.inviteError, capitalize = true,
        )
        vm.invite?.let { SpBanner("Upline: ${it.uplineShop} (${it.phoneMasked})", SpTone.Success, "check") }
        Text("Dengan mendaftar, Anda menyetujui Syarat & Ketentuan.", style = SpText.Note)
        CallBanner(vm.call, setOf("PHONE_REGISTERED", "INVITE_INVALID"))
        // Case 3 draws KEMBALI and KIRIM. KIRIM is enabled by vm.formReady and runs AuthSubmit
        // case 2.
        BtnRow { AuthStepContent(nav, vm, 3)(this) }
    }
}

@Composable
fun NewPinScreen(vm: AuthVm, nav: AuthNav) {
    // Case 2 casts p1 to ColumnScope, so the Page content scope must be passed here.
    Page(null) { AuthStepContent(nav, vm, 2)(this) }
}

@Composable
fun RegisteredScreen(vm: AuthVm, nav: AuthNav) {
    Page(null) {
        SpResult("Pendaftaran berhasil", ResultTone.Success, "task_alt", "ID Agen Anda ${vm.registeredCode}. Simpan untuk masuk berikutnya.")
        // Deposit is offered first; the filled button goes to Next.Home.
        AuthButtons(nav, 5)()
    }
}

/** Phone -> the agent ID found for this device, or the contact-CS result. */
@Composable
fun ForgotScreen(vm: AuthVm, nav: AuthNav) {
    // null shows the lookup form, true the found ID and false the contact-CS result. The state is
    // handed to ForgotButtons below.
    val result = rememberSaveable { mutableStateOf<Boolean?>(null) }
    Page("Lupa ID Agen") {
        when (result.value) {
            true -> {
                SpResult("ID Agen ditemukan", ResultTone.Success, "task_alt", "ID Agen Anda ${vm.forgotFound}")
                AuthButtons(nav, 0)()
            }
            false -> {
                ComposableSingletons.contactSupport(this)
                AuthButtons(nav, 2)()
            }
            null -> {
                SpPhoneField(vm.forgotPhone, PhoneInput(vm, 1), Modifier.fillMaxWidth())
                CallBanner(vm.call)
                ForgotButtons(nav, vm, result, 0)()
            }
        }
    }
}

@Composable
fun ResetCodeScreen(vm: AuthVm, nav: AuthNav) {
    Page(null) {
        // Case 6 draws the heading, the reset-code field and the banner. Case 5 then adds KEMBALI
        // and LANJUT, and LANJUT is enabled only when the code has 6 characters.
        AuthStepContent(nav, vm, 6)()
        AuthStepContent(nav, vm, 5)()
    }
}

@Composable
fun ResetExpiredScreen(nav: AuthNav) {
    Page(null) {
        ComposableSingletons.resetCodeInvalid(this)
        // The same CS chat and back-to-login pair as LockedScreen.
        AuthButtons(nav, 1)()
    }
}

@Composable
fun ResetDoneScreen(vm: AuthVm, nav: AuthNav) {
    Page(null) {
        AuthResultContent(vm, 3)()
        // Case 6 is a single button to Next.Home.
        AuthButtons(nav, 6)()
    }
}

/** The 24-hour guard after a new device or a PIN reset, while the server reports it. */
@Composable
fun LockBanner(vm: AuthVm) {
    // With no lock time set, nothing is drawn.
    val until = vm.deviceLockedUntil ?: return
    SpBanner(
        "Demi keamanan, transfer saldo dan tukar komisi bisa dipakai lagi ${until.until()}.",
        SpTone.Warn,
        "lock",
    )
}

/** REGISTRASI and LUPA ID AGEN under the login form. */
@Composable
fun RowScope.LoginLinks(nav: AuthNav) = AuthButtons(nav, 3)(this)
