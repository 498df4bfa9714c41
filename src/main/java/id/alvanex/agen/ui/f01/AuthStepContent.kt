/*
 * Renders the body pieces of the auth step screens, picked by classId. The pieces are failure text
 * with CS buttons, new-PIN entry, the register and reset-code action rows, and the reset-code
 * form. The caller's column or row arrives as p1 and is cast to the scope the case needs, so cases
 * 2, 3 and 4 must be invoked from inside that layout. The buttons hand off to AuthSubmit and
 * PinFilled for the actual work. LoginForm lays out the login fields and button from AuthVm state.
 */
package id.alvanex.agen.ui.f01

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.common.NewPinEntry
import id.alvanex.agen.ui.components.BtnRow
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.ResultHead
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpField
import id.alvanex.agen.ui.components.SpPhoneField
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.Phone

class AuthStepContent(
    val nav: AuthNav,
    val vm: AuthVm,
    val classId: Int,
) {

    /**
     * Builds the same object with vm and nav swapped in the parameter list, and both orders store
     * identical fields.
     */
    constructor(vm: AuthVm, nav: AuthNav, classId: Int) : this(nav, vm, classId)

    @Composable
    operator fun invoke(p1: Any? = null, p2: Any? = null, p3: Any? = null) {
        when (classId) {
            0 -> {
                // Cases 0 and 1 expect a failed call: vm.call.error must be set, or the non-null
                // assertion throws.
                Text(vm.call.error!!.text, style = SpText.Subtitle)
                SpBtn("CHAT CS WHATSAPP", nav.toCs, icon = "chat", fullWidth = true, filled = true)
                // Tutup clears the failure through vm.clearFailure and does not navigate.
                SpBtn("Tutup", { vm.clearFailure() }, variant = BtnVariant.Ghost, fullWidth = true)
            }
            1 -> {
                Text(vm.call.error!!.text, style = SpText.Subtitle)
                SpBtn("Hubungi CS", nav.toCs, variant = BtnVariant.Soft, icon = "chat", fullWidth = true)
            }
            // p1 must be the ColumnScope the caller is composing in.
            2 -> with(p1 as ColumnScope) {
                // The entered PIN goes to PinFilled with classId 1, which routes by
                // vm.newPinFor. Entry is disabled while a call is busy.
                NewPinEntry(
                    PinFilled(vm, nav, 1),
                    vm::pinMismatch,
                    vm.pinError,
                    !vm.call.busy,
                    { repeat -> AuthResultContent(vm, 2)(repeat) },
                )
            }
            // p1 must be a RowScope. Both buttons take weight 1f, so they split the row equally.
            3 -> with(p1 as RowScope) {
                SpBtn(
                    "KEMBALI",
                    nav.toLogin,
                    modifier = Modifier.weight(1f),
                    variant = BtnVariant.Danger,
                )
                // KIRIM runs AuthSubmit case 2 and stays disabled until vm.formReady.
                SpBtn(
                    "KIRIM",
                    AuthSubmit(vm, nav, 2),
                    modifier = Modifier.weight(1f),
                    enabled = vm.formReady,
                    busy = vm.call.busy,
                )
            }
            4 -> with(p1 as RowScope) {
                SpBtn(
                    "KEMBALI",
                    nav.toLogin,
                    modifier = Modifier.weight(1f),
                    variant = BtnVariant.Danger,
                )
                // LANJUT is enabled only at exactly six characters, so a five-character code keeps
                // it disabled. It runs AuthSubmit case 3, which reaches checkReset.
                SpBtn(
                    "LANJUT",
                    AuthSubmit(vm, nav, 3),
                    modifier = Modifier.weight(1f),
                    enabled = vm.resetCode.length == 6,
                    busy = vm.call.busy,
                )
            }
            // Wraps case 4 in a BtnRow and passes the row's receiver as p1, which satisfies case
            // 4's RowScope cast.
            5 -> BtnRow { AuthStepContent(nav, vm, 4)(this) }
            else -> {
                // Any classId outside 0–5 shows the reset-code form.
                ResultHead(
                    title = "Masukkan kode reset",
                    subtitle = "Kode 6 karakter dari CS Bintang Kuota. Berlaku 1 jam " +
                        "sejak CS mereset PIN Anda.",
                    icon = "lock_reset",
                )
                // Pressing done on the keyboard runs AuthSubmit with classId 4, which
                // falls to checkReset the same way LANJUT does.
                SpField(
                    value = vm.resetCode,
                    placeholder = "Kode reset",
                    onChange = vm::updateResetCode,
                    modifier = Modifier.fillMaxWidth(),
                    error = vm.resetError,
                    password = true,
                    onImeAction = AuthSubmit(vm, nav, 4),
                )
                // Invalid or expired reset codes and expired sessions are passed to CallBanner as
                // handled.
                CallBanner(
                    vm.call,
                    handled = setOf(
                        "RESET_CODE_INVALID", "RESET_CODE_EXPIRED", "SESSION_EXPIRED",
                    ),
                )
            }
        }
    }
}

/**
 * Composes the login fields, the button, the expiry notice, the error banner and the links. When
 * showError is true, the agent-code field gets an empty error so it is marked without text, while
 * the phone field shows the call's error text.
 */
@Composable
internal fun LoginForm(vm: AuthVm, showError: Boolean, nav: AuthNav) {
    SpField(
        vm.agentCode,
        vm::setCode,
        Modifier.fillMaxWidth(),
        "ID Agen",
        "Contoh SP97364",
        error = if (showError) "" else null,
    )
    SpPhoneField(
        vm.phone,
        { vm.phone = it },
        Modifier.fillMaxWidth(),
        error = if (showError) vm.call.error?.text else null,
        onImeAction = { vm.login(nav.next) },
    )
    // Enabled only when vm.agentId matches AGENT_CODE, the phone normalizes to a non-null number
    // and no call is running. While busy, the label reads MEMERIKSA….
    SpBtn(
        if (vm.call.busy) "MEMERIKSA\u2026" else "LOGIN",
        { vm.login(nav.next) },
        fullWidth = true,
        large = true,
        enabled = AGENT_CODE.matches(vm.agentId) && Phone.normalize(vm.phone) != null && !vm.call.busy,
    )
    // Shown when vm.pinExpired is set, telling the agent to tap LOGIN again.
    if (vm.pinExpired) {
        SpBanner("Waktu memasukkan PIN habis. Ketuk LOGIN untuk mencoba lagi.", SpTone.Warn, "timer")
    }
    // Errors shown by the banner instead of inline under the fields
    CallBanner(vm.call, setOf("LOGIN_MISMATCH", "ACCOUNT_INACTIVE", "INTEGRITY_FAILED"))
    BtnRow { LoginLinks(nav) }
}
