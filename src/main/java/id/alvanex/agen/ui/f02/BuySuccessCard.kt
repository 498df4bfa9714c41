/*
 * Renders two Compose cards that summarize a transaction from the given Trx and view model. The
 * purchase-success card picks its key-value rows by whether the product is PLN, and adds a
 * final-balance row only when the balance is known. The detail card shows a header row with the
 * operator, or the product name, beside a status badge. Neither card keeps its own state.
 */
package id.alvanex.agen.ui.f02

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.components.SpBadge
import id.alvanex.agen.ui.components.BtnRow
import id.alvanex.agen.ui.components.Kv
import id.alvanex.agen.ui.components.Operator
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpField
import id.alvanex.agen.ui.components.SpKv
import id.alvanex.agen.ui.components.SpOperator
import id.alvanex.agen.ui.components.SpPhoneField
import id.alvanex.agen.ui.f01.AGENT_CODE
import id.alvanex.agen.ui.f01.AuthNav
import id.alvanex.agen.ui.f01.AuthVm
import id.alvanex.agen.ui.f01.LoginLinks
import id.alvanex.agen.ui.f03.DetailVm
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.Phone
import id.alvanex.core.TrxStatus
import id.alvanex.core.api.Trx
import id.alvanex.core.clock
import id.alvanex.core.date
import id.alvanex.core.instantOrNull
import id.alvanex.core.rupiah
import id.alvanex.core.shortId

@Composable
internal fun BuySuccessCard(pln: Boolean, trx: Trx, viewModel: BuyVm) {
    // ID PELANGGAN + DAYA + ID TRANSAKSI: PLN
    // WAKTU + ID TRANSAKSI + HARGA: non-PLN
    val rows = if (pln) {
        // listOfNotNull drops the Daya row when the inquiry or its segment is null, so a PLN card
        // shows two or three rows.
        listOfNotNull(
            Kv("ID Pelanggan", trx.dest, null),
            viewModel.inquiry?.segment?.let { Kv("Daya", it, null) },
            Kv("ID Transaksi", shortId(trx.id, "TRX"), null),
        )
    } else {
        // The finish time is used before the creation time; if no instant results, listOfNotNull
        // drops the Waktu row.
        val instant = (trx.finishedAt ?: trx.createdAt).instantOrNull()
        listOfNotNull(
            instant?.let { Kv("Waktu", "${it.date()}, ${it.clock()}", null) },
            Kv("ID Transaksi", shortId(trx.id, "TRX"), null),
            Kv("Harga", trx.price.rupiah(), null),
        )
    }

    // SALDO AKHIR: only when the final balance is known
    SpKv(rows, trx.balanceAfter?.let { balance -> Kv("Saldo akhir", balance.rupiah(), null) })
}

@Composable
internal fun TransactionDetailCard(viewModel: DetailVm, trx: Trx, pln: Boolean) {
    val product = viewModel.catalog?.product(trx.productCode)
    // If the catalog, the product or opOf gives null, PLN falls back to Operator.Pln; any other
    // product gets no operator and shows a plain text label.
    val op = opOf(product?.operator) ?: if (pln) Operator.Pln else null

    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        if (op != null) SpOperator(op, trx.productName) else Text(trx.productName, style = SpText.SectionLabel)
        // A reversed transaction shows this text instead of its status label, but the badge tone
        // still comes from the status.
        val status = if (trx.st == TrxStatus.Reversed) "Dibatalkan" else trx.st.label
        SpBadge(status, SpTone.of(trx.st.tone))
    }
}
