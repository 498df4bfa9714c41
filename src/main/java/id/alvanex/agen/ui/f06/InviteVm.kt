package id.alvanex.agen.ui.f06

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaveableApi
import androidx.lifecycle.viewmodel.compose.saveable
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.Phone
import id.alvanex.core.api.Invite
import id.alvanex.core.api.MARKUP_CATEGORIES
import id.alvanex.core.api.Outcome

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
    var name by handle.saveable {
        mutableStateOf(initialName ?: "")
    }
    var address by handle.saveable { mutableStateOf("") }
    var phone by handle.saveable {
        mutableStateOf(initialPhone ?: "")
    }
    /**
     * Markup is kept as text so the field stays freely editable; the caller passes the parsed
     * rupiah value to send.
     */
    var markup by handle.saveable { mutableStateOf("0") }
    var key by handle.saveable { mutableStateOf<String?>(null) }
    /**
     * phoneError and invite are not saved, so both return to null after process death.
     */
    var phoneError by mutableStateOf<String?>(null)
    var invite by mutableStateOf<Invite?>(null)

    // Undang Agen — sets the entered markup for every price category.
    fun send() {
        // An unparseable phone or markup returns before any key is made or call launched.
        val normalizedPhone = Phone.normalize(phone) ?: return
        val markupRp = markup.toLongOrNull() ?: return
        // Reuse the pending idempotency key so a retried invite is not sent twice.
        val requestKey = key ?: app.api.newIdempotencyKey().also { key = it }
        launchCall({
            // Phone comes normalized from the caller, not from the raw field. Every category gets
            // the same markupRp, so 500 applies to all.
            app.network.invite(
                name = name.trim(),
                phone = normalizedPhone,
                address = address.trim(),
                markups = MARKUP_CATEGORIES.associate { it.first to markupRp },
                idempotencyKey = requestKey,
            )
        }) { o ->
            // Any answer ends the request; a lost one keeps its key for the retry.
            if (o !is Outcome.NoAnswer) key = null
            if (o is Outcome.Ok) invite = o.value
            if (o is Outcome.Rejected && o.error.code == "PHONE_REGISTERED") phoneError = o.error.text
        }
    }
}
