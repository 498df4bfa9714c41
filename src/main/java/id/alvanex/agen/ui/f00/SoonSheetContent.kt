/*
 * Builds the sheet for a tile whose feature is not available yet, on two levels chosen by classId.
 * Id 0 draws the message, the call banner and a BtnRow, and nests an instance with id 1 that draws
 * the Tutup and Saya Mau buttons. soon holds the tile whose sheet is open. Writing null to it
 * closes the sheet, either from Tutup or once vm.thanks becomes non-null.
 */
package id.alvanex.agen.ui.f00

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.components.BtnRow
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.theme.SpText

/**
 * Isi sheet untuk tile yang belum tersedia (classId 0): keterangan, status panggilan dan
 * baris tombol; baris tombol Tutup / Saya Mau (classId lainnya).
 */
internal class SoonSheetContent(
    private val classId: Int,
    private val soon: MutableState<Tile?>,
    private val vm: HomeVm,
    private val tile: Tile,
) {
    @Composable
    operator fun invoke(scope: Any) {
        when (classId) {
            0 -> {
                // The text depends on tile.game. Game tiles get the voucher message and every
                // other tile gets the generic one.
                Text(
                    text = if (tile.game)
                        "Voucher game belum tersedia di versi ini. Ketuk Saya Mau supaya kami tahu produk ini dibutuhkan konter Anda."
                    else
                        "Fitur ini sedang kami siapkan. Ketuk Saya Mau supaya kami tahu produk ini dibutuhkan dan bisa diprioritaskan.",
                    style = SpText.Subtitle,
                )
                CallBanner(vm.call)
                BtnRow {
                    SoonSheetContent(
                        classId = 1,
                        soon = soon,
                        vm = vm,
                        tile = tile,
                    )(this)
                }
                // The effect is keyed on vm.thanks, so it runs again each time the thanks value
                // changes. clearSoonIfThanks closes the sheet only when that value is non-null.
                LaunchedEffect(vm.thanks) { clearSoonIfThanks(vm, soon) }
            }
            else -> {
                with(scope as RowScope) {
                    SpBtn(
                        "Tutup",
                        {
                            soon.value = null
                        },
                        Modifier.weight(1f),
                        BtnVariant.Soft,
                        large = true,
                    )
                    SpBtn(
                        "Saya Mau",
                        {
                            vm.tileToCall(tile)
                        },
                        Modifier.weight(1f),
                        icon = "touch_app",
                        large = true,
                        loading = vm.call.busy,
                    )
                }
            }
        }
    }
}
