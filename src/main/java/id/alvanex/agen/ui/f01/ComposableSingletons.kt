/*
 * Holds two fixed composable blocks for ColumnScope callers, each showing one SpResult; as object
 * vals, each lambda is built once and reused.
 */
package id.alvanex.agen.ui.f01

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import id.alvanex.agen.ui.components.ResultTone
import id.alvanex.agen.ui.components.SpResult

internal object ComposableSingletons {
    /**
     * Info tone: the agent ID stays hidden on this phone until support verifies registration data.
     */
    internal val contactSupport: @Composable ColumnScope.() -> Unit = {
        SpResult(
            "Hubungi CS untuk verifikasi",
            ResultTone.Info,
            "support_agent",
            "Demi keamanan, ID Agen tidak bisa ditampilkan di HP ini. CS akan membantu setelah verifikasi data pendaftaran."
        )
    }

    /**
     * Warn tone: the reset code expired, was used, or was wrong five times.
     */
    internal val resetCodeInvalid: @Composable ColumnScope.() -> Unit = {
        SpResult(
            "Kode reset tidak berlaku",
            ResultTone.Warn,
            "error",
            "Kode sudah kedaluwarsa, sudah dipakai, atau salah 5 kali. Minta kode baru ke CS Kilat Voucher."
        )
    }
}
