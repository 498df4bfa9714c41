package id.alvanex.agen.ui.f07

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel

class TransferHistoryVm(app: SinarApp) : SpViewModel(app) {
    /**
     * Null means not loaded yet, which differs from an empty list.
     */
    var items by mutableStateOf<List<ForeignLog>?>(null)
    var next by mutableStateOf<String?>(null)
    var dir by mutableStateOf(0)

    /**
     * Loads the first page once, with dir 0 and no cursor.
     */
    init { launchCall({ app.network.foreignLog(dir, null) }) { r -> items = r.logs; next = r.nextCursor } }
}
