/*
 * Holds the state of a deposit form and sends the deposit ticket. Creation calls load, which
 * fetches the balance and the deposit options and picks a usable bank, and invalid checks the
 * typed amount against those options. Amount, bank and idempotency key sit in the
 * SavedStateHandle, so they survive process recreation, while options, balance and errors are
 * fetched again. Any edit to the amount drops the key, so only an unchanged form reuses it on
 * retry.
 */
package id.alvanex.agen.ui.f05

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaveableApi
import androidx.lifecycle.viewmodel.compose.saveable
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.parseRupiah
import id.alvanex.core.rupiah
import id.alvanex.core.thousands
import id.alvanex.core.api.Deposit
import id.alvanex.core.api.DepositOptions
import id.alvanex.core.api.Outcome
import kotlinx.coroutines.launch

/** Deposit: opsi dan saldo dimuat saat dibuat; nominal, bank dan key disimpan di SavedStateHandle. */
@OptIn(SavedStateHandleSaveableApi::class)
class DepositVm(app: SinarApp, handle: SavedStateHandle) : SpViewModel(app) {

    var options by mutableStateOf<DepositOptions?>(null)
        private set
    var balance by mutableStateOf<Long?>(null)
        private set
    var amount by handle.saveable { mutableStateOf("") }
    var bankId by handle.saveable { mutableStateOf<Long?>(null) }
    var key by handle.saveable { mutableStateOf<String?>(null) }
    var fieldError by mutableStateOf<String?>(null)
    /** Status tutup dari opsi deposit. */
    var closed by mutableStateOf(false)

    init { load() }

    /**
     * Returns null while options are missing or the amount does not parse, so no message shows
     * then. Example: cap 5,000,000, remaining 2,000,000 and balance 1,000,000 give effCap
     * 2,000,000 and balAfter 3,000,000, so 2,500,000 gets the balance message; with the balance
     * unknown it gets the per-ticket 2,000,000 message instead.
     */
    val invalid: String? get() {
        val o = options ?: return null
        val cap = o.maxPerTicket; val remaining = o.remainingCap
        val v = parseRupiah(amount) ?: return null
        val effCap = remaining?.let { minOf(it, cap) } ?: cap
        val balAfter = remaining?.let { r -> balance?.let { it + r } }
        return when {
            v < o.min -> "Minimal deposit ${rupiah(o.min)}."
            remaining != null && v > remaining && balAfter != null ->
                "Maksimal deposit saat ini ${rupiah(remaining)} agar saldo tidak melebihi ${rupiah(balAfter)}."
            v > effCap -> "Maksimal deposit ${rupiah(effCap)} per tiket."
            // Checked after the range rules, so an amount that is out of range reports the range
            // first.
            v % 1000 != 0L -> "Nominal kelipatan Rp1.000."
            else -> null
        }
    }

    fun load() {
        viewModelScope.launch { balance = app.store.me()?.balance }
        launchCall({ app.deposit.options() }) { out ->
            (out as? Outcome.Ok)?.value?.let { o ->
                options = o; closed = o.closed
                // Keep the chosen bank only while it is still listed and not disturbed.
                if (bankId == null || o.banks?.none { it.id == bankId && !it.disturbed } == true) {
                    // Falls back to the first undisturbed bank, or to null when there is none,
                    // which makes submit return without sending.
                    bankId = o.banks?.firstOrNull { !it.disturbed }?.id
                }
            }
        }
    }

    /**
     * Keeps only digits before formatting, so empty, non-numeric or overflowing input becomes an
     * empty string. Clearing key makes the next submit use a fresh key.
     */
    fun updateAmount(v: String) { amount = v.filter(Char::isDigit).toLongOrNull()?.let(::thousands) ?: ""; key = null; fieldError = null }

    private suspend fun submit(v: Long, b: Long, k: String) = app.deposit.create(v, b, k)

    /**
     * Sends the ticket under the kept key (a new one after any edit); the key is cleared only on
     * success, so a retry after no answer reuses it.
     */
    fun submit(open: (String) -> Unit) {
        val v = parseRupiah(amount) ?: return
        val b = bankId ?: return
        val k = key ?: app.api.newIdempotencyKey().also { key = it }
        launchCall({ submit(v, b, k) }) { out ->
            when (out) {
                is Outcome.Ok<Deposit> -> { key = null; open(out.value.id) }
                is Outcome.Rejected -> when (out.error.code) {
                    "AMOUNT_OUT_OF_RANGE", "BALANCE_CAP_EXCEEDED" -> fieldError = out.error.text
                    "DEPOSIT_ACTIVE_EXISTS", "BANK_UNAVAILABLE" -> load()
                    "DEPOSIT_CLOSED" -> closed = true
                }
                is Outcome.NoAnswer -> Unit
            }
        }
    }
}
