/*
 * Draws the logout confirmation on two levels chosen by classId. Id 0 draws the explanation text
 * and a BtnRow. Inside that row it builds a second instance with id 1, which draws the two
 * buttons. Both levels share the same close and confirm callbacks.
 */
package id.alvanex.agen.ui.f00

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.components.BtnRow
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.theme.SpText

/** Isi dialog konfirmasi keluar (classId 0) dan baris tombol BATAL / KELUAR (classId lainnya). */
internal class LogoutDialogContent(
    private val classId: Int,
    private val close: () -> Unit,
    private val confirm: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: Any) {
        when (classId) {
            0 -> {
                Text(
                    text = "Untuk masuk lagi Anda perlu ID Agen, No HP, dan PIN.",
                    style = SpText.Subtitle,
                )
                BtnRow {
                    // this is the BtnRow lambda receiver, passed on as the scope for the nested
                    // buttons.
                    LogoutDialogContent(
                        classId = 1,
                        close = close,
                        confirm = confirm)(this)
                }
            }
            else -> {
                with(scope as RowScope) {
                    SpBtn(
                        "BATAL",
                        close,
                        Modifier.weight(1f),
                        BtnVariant.Soft,
                    )
                    SpBtn(
                        "KELUAR",
                        confirm,
                        Modifier.weight(1f),
                        BtnVariant.Danger,
                    )
                }
            }
        }
    }
}
