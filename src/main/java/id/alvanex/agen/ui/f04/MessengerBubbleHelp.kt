/*
 * Shows quick-transaction format help as two Text elements stacked in the caller's Column.
 */
package id.alvanex.agen.ui.f04

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import id.alvanex.agen.ui.theme.SpText

@Composable
fun ColumnScope.MessengerBubbleHelp() {
    Text("Format Transaksi Cepat", style = SpText.T1)
    // One newline-separated string, so every bullet shares one style and wraps as one block.
    Text(
        "• Beli: S10.081234567890.PIN\n• Ulang hari yang sama: S10.081234567890.2.PIN\n• Cek saldo: S.PIN\n• Kode produk: lihat Menu Agen → List Harga",
        style = SpText.Help
    )
}
