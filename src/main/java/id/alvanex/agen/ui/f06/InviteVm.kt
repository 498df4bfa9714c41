package id.alvanex.agen.ui.f06

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaveableApi
import androidx.lifecycle.viewmodel.compose.saveableMutableState
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.MARKUP_CATEGORIES

// Form state for inviting a new agent; text fields survive process death via the SavedStateHandle.
@OptIn(SavedStateHandleSaveableApi::class)
class InviteVm(
    app: SinarApp,
    handle: SavedStateHandle,
    initialName: String?,
    initialPhone: String?,
) : SpViewModel(app) {
    /**
     * The initial name only seeds the field when nothing was saved; a restored value wins over it.
     */
    var name by handle.saveableMutableState {
        mutableStateOf(initialName ?: "")
    }
    var address by handle.saveableMutableState { mutableStateOf("") }
    var phone by handle.saveableMutableState {
        mutableStateOf(initialPhone ?: "")
    }
    /**
     * Markup is kept as text so the field stays freely editable; the caller passes the parsed
     * rupiah value to send.
     */
    var markup by handle.saveableMutableState { mutableStateOf("0") }
    var key by handle.saveableMutableState { mutableStateOf("") }
    /**
     * phoneError and invite are not saved, so both return to null after process death.
     */
    var phoneError by mutableStateOf<String?>(null)
    var invite by mutableStateOf<InviteResult?>(null)

    // Undang Agen — sets the entered markup for every price category.
    fun send(normalizedPhone: String, key2: String, markupRp: Long) {
        launchCall({
            // Phone comes normalized from the caller, not from the raw field. Every category gets
            // the same markupRp, so 500 applies to all.
            app.network.invite(
                name = name.trim(),
                phone = normalizedPhone,
                address = address.trim(),
                markupByCategory = MARKUP_CATEGORIES.associate { it.first to markupRp },
                key2 = key2,
            )
        }) { invite = it }
    }
}
