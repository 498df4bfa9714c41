package id.alvanex.agen.ui.f09

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel

class ChangePinVm(app: SinarApp) : SpViewModel(app) {
    var old by mutableStateOf<String?>(null)
    var pinError by mutableStateOf<PinErr?>(null)
    var done by mutableStateOf(false)
    /**
     * Made once per ViewModel, so every retry of this change sends the same key.
     */
    val key: String = app.api.newIdempotencyKey()
}
