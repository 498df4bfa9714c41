package id.alvanex.agen.ui.f07

import kotlin.Unit

/* Loads the first page again, replacing the current list. */
internal class TransferHistoryReload(private val vm: TransferHistoryVm) : Function0<Unit> {
    override fun invoke() {
        // A null cursor asks for the first page.
        vm.launchCall({ vm.fetchPage(null) }) { vm.showPage(it, append = false) }
    }
}
