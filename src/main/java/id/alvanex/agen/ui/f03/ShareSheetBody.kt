/*
 * Lays out the share sheet: a card previewing the receipt, a selling-price field bound to sell,
 * and two buttons that copy or share the receipt text. Both buttons first call keep, which saves
 * price under trx.productCode. That save is launched and not awaited, so the text goes out without
 * waiting for the store.
 */
package id.alvanex.agen.ui.f03

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import id.alvanex.agen.SinarApp
import id.alvanex.agen.platform.shareText
import id.alvanex.agen.ui.components.BtnRow
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.Card
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpField
import id.alvanex.core.api.Trx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.ShareSheetBody(
    trx: Trx, receipt: Receipt, sell: MutableState<String>, shop: MutableState<String>, price: Long?,
    app: SinarApp, scope: CoroutineScope, ctx: Context, copy: (String) -> Unit,
) {
    Card(true) { ReceiptPreview(receipt, price, shop) }
    // Edits go straight into sell, while the stored value comes from the separate price parameter.
    SpField(sell.value, { sell.value = it },
        label = "Harga jual ke pelanggan (opsional)",
        keyboardType = KeyboardType.Number, prefix = "Rp")
    BtnRow {
        // Stores the entered selling price for this product before the text leaves the app.
        fun keep() = scope.launch { app.store.setSellPrice(trx.productCode, price) }
        // keep only starts the save, so copy runs right away.
        SpBtn("Salin teks", onClick = { keep(); copy(receipt.text()) }, modifier = Modifier.weight(1f),
            variant = BtnVariant.Soft, icon = "content_copy")
        SpBtn("Bagikan", onClick = { keep(); shareText(ctx, receipt.text()) }, modifier = Modifier.weight(1f),
            icon = "share")
    }
}
