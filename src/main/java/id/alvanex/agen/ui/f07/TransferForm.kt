/*
 * Builds the transfer screen's content inside a column: a recipient field with an action to pick
 * from the network, an amount field, an error banner, cancel and send buttons, and the recent
 * transfers. Every value shown is read from the TransferVm, and edits go back through its update
 * methods. The send button is enabled from the vm's validation and call state, so the form itself
 * keeps no state.
 */
package id.alvanex.agen.ui.f07

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.components.BtnRow
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.ListCard
import id.alvanex.agen.ui.components.SkelType
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpEmpty
import id.alvanex.agen.ui.components.SpField
import id.alvanex.agen.ui.components.SpSkel
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.core.parseRupiah
import id.alvanex.core.rupiah

@Composable
internal fun ColumnScope.TransferForm(
    vm: TransferVm,
    nav: () -> Unit,
) {
    Text("Silakan Isi", style = SpText.SectionLabel)
    // The spinner on the picker action shows only while a call is running and vm.req is null, the
    // same test used for the send button's spinner.
    SpField(
        vm.query, vm::updateQuery,
        label = "ID Agen/No HP",
        placeholder = "Contoh SP97422",
        error = vm.queryError,
        capitalize = true,
        actionIcon = "contacts",
        actionLabel = "Pilih dari jaringan",
        actionLoading = vm.call.busy && vm.req == null,
        onAction = vm::openPicker,
    )
    // The balance hint appears only once vm.balance is non-null, formatted with rupiah().
    SpField(
        vm.amount, vm::updateAmount,
        label = "Jumlah",
        placeholder = "Jumlah transfer",
        hint = vm.balance?.let { "Saldo Anda ${it.rupiah()}" },
        error = vm.amountProblem,
        keyboardType = androidx.compose.ui.text.input.KeyboardType.Number,
        prefix = "Rp",
    )
    CallBanner(vm.call, setOf("RECIPIENT_NOT_IN_NETWORK", "RECIPIENT_INACTIVE"))

    BtnRow {
        SpBtn(
            text = "BATAL", onClick = nav,
            modifier = Modifier.weight(1f),
            variant = BtnVariant.Danger,
            fill = true,
        )
        // Sending needs a non-blank recipient, an amount that parseRupiah does not turn into null,
        // no amount problem and no call in progress. For example, an amount that fails to parse
        // leaves the button disabled.
        SpBtn(
            text = "KIRIM", onClick = vm::send,
            modifier = Modifier.weight(1f),
            fill = true,
            enabled = vm.query.isNotBlank() &&
                parseRupiah(vm.amount) != null &&
                vm.amountProblem == null && !vm.call.busy,
            busy = vm.call.busy && vm.req == null,
        )
    }

    Text("Transfer terakhir", style = SpText.SectionLabel)
    val recent = vm.recent
    // A null list shows a two-row skeleton, and an empty list shows the no-data message.
    when {
        recent == null -> SpSkel(SkelType.List, 2)
        recent.isEmpty() -> SpEmpty("Tidak ada data.")
        else -> ListCard {
            // Each row shows the other agent, the direction and the amount.
            recent.forEach { p ->
                TransferRow(p)
            }
        }
    }
}
