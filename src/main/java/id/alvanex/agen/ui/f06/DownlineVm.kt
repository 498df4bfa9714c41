package id.alvanex.agen.ui.f06

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.Downline
import id.alvanex.core.api.Markup
import id.alvanex.core.api.Outcome

class DownlineVm(
    app: SinarApp, val code: String,
) : SpViewModel(app) {

    var downline by mutableStateOf<Downline?>(null)
    var edit by mutableStateOf<Map<String, String>?>(null) // sedang diedit (per kategori string)
    var confirming by mutableStateOf(false)
    var pinError by mutableStateOf<String?>(null)
    lateinit var key: String

    init { load() }

    fun load() {
        // An Ok without a value keeps the previous downline.
        launchCall({ app.network.downline(code) }) { o ->
            if (o is Outcome.Ok) o.value?.let { downline = it }
        }
    }

    /** Opens the edit sheet with the current markups as text. */
    fun openEdit() {
        edit = downline?.markups?.associate { m -> m.category to m.markup.toString() }
    }

    /** Digits only, at most 6 of them. */
    fun setMarkup(m: Markup, input: String) {
        edit = edit?.plus(m.category to input.filter { ch -> ch.isDigit() }.take(6))
    }

    /** Each opening of the confirmation takes a fresh idempotency key and clears the last PIN error. */
    fun openConfirm() { key = app.api.newIdempotencyKey(); pinError = null; confirming = true }

    fun close() { edit = null; confirming = false; pinError = null }

    /** Perubahan markup yang diedit: (kategori, lama, baru), hanya yang nilainya berbeda. */
    val changes: ArrayList<Triple<String, Long, Long>>
        get() = downline?.markups.orEmpty().mapNotNullTo(ArrayList()) { m ->
            val was = m.markup; val now = edit?.get(m.category)?.toLongOrNull() ?: return@mapNotNullTo null
            // Categories left unedited, edits that are not whole numbers, and values equal to the
            // current markup are all skipped.
            if (now != was) Triple(m.category, was, now) else null
        }

    fun submit(pin: String) {
        // LinkedHashMap keeps the categories in markup order.
        val values = changes.associateTo(LinkedHashMap()) { (category, _, now) -> category to now }
        // Read before launching, so a submit before key is set throws here rather than inside the
        // call.
        val k = key
        launchCall({ app.network.setMarkup(code, values, pin, k) }, ::onOutcome)
    }

    /**
     * NoAnswer leaves the dialog and edits untouched so the user can retry.
     */
    private fun onOutcome(o: Outcome<Downline>) {
        when (o) {
            is Outcome.Ok -> { downline = o.value; close() }
            is Outcome.Rejected -> {
                // PIN salah/terkunci: tampilkan pesan; selain itu tutup dan muat ulang.
                if (o.error.code == "PIN_INVALID" || o.error.code == "PIN_LOCKED") pinError = o.error.text
                else { close(); load() }
            }
            is Outcome.NoAnswer -> Unit
        }
    }
}
