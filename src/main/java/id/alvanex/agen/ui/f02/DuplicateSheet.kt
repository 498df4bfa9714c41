/*
 * Renders the duplicate-transaction warning sheet: it shows the warning text, the next transaction
 * count for the same number and the call banner, then offers a cancel button and a continue
 * button.
 */
package id.alvanex.agen.ui.f02

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.components.BtnRow
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import okhttp3.Headers

class DuplicateSheet(
    private val sheet: Sheet, private val vm: BuyVm,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // F02-b4 — transaksi ganda
        sheet as Sheet.Duplicate
        // kode layar yang sedang tampil
        currentScreenId = "F02-b4"
        SpBanner(sheet.text, SpTone.Warn, icon = "warning")
        Text("Jika dilanjutkan, ini tercatat sebagai transaksi ke-${sheet.next}" +
                " untuk nomor yang sama.", style = SpText.Note)
        CallBanner(vm.call, HANDLED)
        BtnRow {
            SpBtn("Batal", onClick = { vm.closeSheet() }, modifier = Modifier.weight(1f),
                variant = BtnVariant.Soft)
            // Continuing passes the same Duplicate sheet back to proceedDuplicate, and the button
            // shows loading while call.busy is true.
            SpBtn("Tetap Beli", onClick = { vm.proceedDuplicate(sheet) },
                modifier = Modifier.weight(1f), loading = vm.call.busy)
        }
    }
}
