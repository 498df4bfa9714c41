/*
 * Renders the heading and notices for an auth result or PIN step, picked by classId during
 * composition. Cases 0 and 1, and any classId outside 0–2, show an SpResult with its own tone and
 * icon, followed by banners or a note. Case 2 is the PIN-creation heading and needs a Boolean in
 * p1. All text comes from AuthVm state: the call error, the lock time, the profile code and the
 * agent id.
 */
package id.alvanex.agen.ui.f01

import androidx.compose.runtime.Composable
import id.alvanex.agen.platform.deviceName
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.common.catalogText
import id.alvanex.agen.ui.components.CenterText
import id.alvanex.agen.ui.components.ResultHead
import id.alvanex.agen.ui.components.ResultTone
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpResult
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.until

class AuthResultContent(
    val vm: AuthVm,
    val classId: Int,
) {
    @Composable
    operator fun invoke(p1: Any? = null, p2: Any? = null, p3: Any? = null) {
        when (classId) {
            0 -> {
                // The server's error text is used first. Without it, the PIN_LOCKED catalog entry
                // is filled with lockedUntil formatted by until(), or with "nanti" when no lock
                // time is known.
                SpResult(
                    "Akun terkunci sementara",
                    ResultTone.Danger,
                    "lock",
                    vm.call.error?.text ?: catalogText(
                        "PIN_LOCKED", "until" to (vm.lockedUntil?.until() ?: "nanti")
                    ),
                )
                SpBanner(
                    "Lupa PIN? CS dapat mereset PIN setelah verifikasi data pendaftaran Anda.",
                    SpTone.Info,
                    "info",
                )
            }
            1 -> {
                // The account label uses the profile's agentCode and falls back to vm.agentId when
                // no profile is loaded.
                SpResult(
                    "Masuk di perangkat baru",
                    ResultTone.Warn,
                    "devices",
                    "Akun ${vm.profile?.agentCode ?: vm.agentId} sekarang terhubung ke HP ini " +
                        "(${deviceName()}). HP sebelumnya otomatis keluar.",
                )
                LockBanner(vm)
                CenterText("Bukan Anda yang masuk? Segera hubungi CS.", gold = true)
            }
            2 -> {
                // p1 must be a Boolean. True shows the repeat-PIN wording and false shows the
                // first-entry wording. AuthStepContent case 2 passes the value it gets back from
                // NewPinEntry.
                val repeat = p1 as Boolean
                ResultHead(
                    title = if (repeat) "Ulangi PIN" else "Buat 6 digit PIN",
                    subtitle = if (repeat) "Masukkan sekali lagi untuk memastikan."
                    else "PIN dipakai untuk setiap transaksi. Jangan beri tahu siapa pun, termasuk CS.",
                    icon = "pin",
                )
                // Errors with these codes are passed to CallBanner as handled. Any other error
                // code is left out of the set.
                CallBanner(
                    vm.call,
                    handled = setOf(
                        "PIN_TOO_WEAK", "RESET_CODE_INVALID",
                        "RESET_CODE_EXPIRED", "SESSION_EXPIRED",
                    ),
                )
            }
            else -> {
                SpResult(
                    "PIN baru tersimpan",
                    ResultTone.Success,
                    "task_alt",
                    "Mulai sekarang pakai PIN baru untuk masuk dan bertransaksi.",
                )
                LockBanner(vm)
            }
        }
    }
}
