/*
 * Renders the button group for one auth screen, picked by classId when the instance is invoked
 * during composition. Each case wires SpBtn to an AuthNav callback: log in, CS chat, register,
 * forgot ID, deposit, or nav.next(Next.Home). Case 3 draws its two buttons inside the caller's
 * row. The other cases ignore p1 through p3. Any classId outside 0–6 gives the same CS-chat and
 * back-to-login pair as case 1.
 */
package id.alvanex.agen.ui.f01

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.SpBtn

class AuthButtons(
    val nav: AuthNav,
    val classId: Int,
) {
    @Composable
    operator fun invoke(p1: Any? = null, p2: Any? = null, p3: Any? = null) {
        when (classId) {
            0 -> SpBtn("LOGIN SEKARANG", nav.toLogin, fullWidth = true, filled = true)
            1 -> {
                SpBtn("CHAT CS WHATSAPP", nav.toCs, icon = "chat", fullWidth = true, filled = true)
                SpBtn("Kembali ke Login", nav.toLogin, variant = BtnVariant.Ghost, fullWidth = true)
            }
            2 -> SpBtn("CHAT CS WHATSAPP", nav.toCs, icon = "chat", fullWidth = true, filled = true)
            // p1 must be the RowScope the caller is composing in, or the cast fails. Each button
            // takes weight 1f, so the two split the row equally.
            3 -> with(p1 as RowScope) {
                SpBtn(
                    "REGISTRASI",
                    nav.toRegister,
                    modifier = Modifier.weight(1f),
                    variant = BtnVariant.Accent,
                    compact = true,
                )
                SpBtn(
                    "LUPA ID AGEN",
                    nav.toForgot,
                    modifier = Modifier.weight(1f),
                    variant = BtnVariant.Soft,
                    compact = true,
                )
            }
            // Cases 4 and 6 draw the same single button, which sends nav.next to Next.Home.
            4 -> SpBtn("LANJUT KE BERANDA", { nav.next(Next.Home) }, fullWidth = true, filled = true)
            5 -> {
                SpBtn(
                    "ISI SALDO SEKARANG",
                    nav.toDeposit,
                    icon = "account_balance_wallet",
                    variant = BtnVariant.Soft,
                    fullWidth = true,
                )
                SpBtn("MASUK KE BERANDA", { nav.next(Next.Home) }, fullWidth = true, filled = true)
            }
            6 -> SpBtn("LANJUT KE BERANDA", { nav.next(Next.Home) }, fullWidth = true, filled = true)
            else -> {
                SpBtn("CHAT CS WHATSAPP", nav.toCs, icon = "chat", fullWidth = true, filled = true)
                SpBtn("Kembali ke Login", nav.toLogin, variant = BtnVariant.Ghost, fullWidth = true)
            }
        }
    }
}
