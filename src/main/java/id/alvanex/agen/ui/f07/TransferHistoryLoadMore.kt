package id.alvanex.agen.ui.f07

import kotlin.Unit

/* Appends the next page, if the last response gave a cursor. */
internal class TransferHistoryLoadMore(private val vm: TransferHistoryVm) : Function0<Unit> {
    override fun invoke() {
        // Read once into a local so the check and the fetch see the same cursor.
        val next = vm.next
        if (next != null) {
            vm.launchCall({ vm.fetchPage(next) }) { vm.showPage(it, append = true) }
        }
    }
}
