/*
 * Runs a no-argument action on a view model fixed at construction: kind selects both the type
 * receiver is cast to and the step run on it. Several kinds share one step (2 and 3, 4 and 5, 6
 * and 7, 10 and 11, 13, 16 and 17, 24 and 26). Any kind outside 0 to 27 reloads an InfoVm.
 */
package id.alvanex.agen.ui.f07

import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.agen.ui.f03.DetailVm
import id.alvanex.agen.ui.f04.MessengerVm
import id.alvanex.agen.ui.f05.DepositStatusVm
import id.alvanex.agen.ui.f05.DepositVm
import id.alvanex.agen.ui.f06.DownlineVm
import id.alvanex.agen.ui.f06.InviteVm
import id.alvanex.agen.ui.f08.ExchangeVm
import id.alvanex.agen.ui.f09.InfoVm
import id.alvanex.core.Phone
import id.alvanex.core.parseRupiah

/**
 * receiver must match the type that kind expects; a mismatch throws ClassCastException when invoke
 * runs, not at construction.
 */
internal class VmActions(
    private val kind: Int,
    private val receiver: Any,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> (receiver as TransferVm).refresh()
            // Leaves complaint mode and clears only the error, keeping the rest of call through
            // copy.
            1 -> (receiver as DetailVm).run { complaining = false; call = call.copy(error = null) }
            2 -> (receiver as DetailVm).refresh()
            3 -> (receiver as DetailVm).refresh()
            4 -> (receiver as DetailVm).noWa = null
            5 -> (receiver as DetailVm).noWa = null
            6 -> (receiver as MessengerVm).send()
            7 -> (receiver as MessengerVm).send()
            8 -> (receiver as DepositVm).load()
            9 -> (receiver as DepositVm).run {
                // With no options or no active ticket nothing happens; otherwise the ticket is
                // deleted and load() is passed as the follow-up.
                options?.activeTicket?.id?.let { id ->
                    launchCall({ app.deposit.api.send("DELETE", "deposits/$id", null, null, true) }) { load() }
                }
            }

            10 -> (receiver as DepositStatusVm).refresh()
            11 -> (receiver as DepositStatusVm).refresh()
            12 -> (receiver as DepositStatusVm).run {
                launchCall({ app.deposit.api.send("DELETE", "deposits/$id", null, null, true) }) { refresh() }
            }
            13 -> (receiver as DownlineVm).close()
            14 -> (receiver as DownlineVm).run {
                launchCall({ app.api.downline(id) }) { downline = it }
            }
            15 -> (receiver as DownlineVm).run {
                // Maps each markup category to its markup as text; if two share a category,
                // associate keeps the last. edit becomes null when downline is not loaded.
                edit = downline?.markups?.associate { m -> m.category to m.markup.toString() }
            }

            16 -> (receiver as DownlineVm).close()
            17 -> (receiver as DownlineVm).close()
            // Each confirmation gets a fresh idempotency key, and the old PIN error is cleared
            // before the confirm step opens.
            18 -> (receiver as DownlineVm).run { key = app.api.newIdempotencyKey(); pinError = null; confirming = true }
            19 -> (receiver as InviteVm).run {
                // The return exits invoke, so an unparsable phone or markup ends the action before
                // any key is created.
                val p = Phone.normalize(phone) ?: return
                val m = markup.toLongOrNull() ?: return
                // Reuse the pending idempotency key so a retried invite is not sent twice.
                val k = key ?: app.api.newIdempotencyKey().also { key = it }
                // Clearing key in the callback lets the next invite start with a new key.
                launchCall({ app.api.invite(p, k, m) }) { key = null }
            }

            // The request is dismissed only while no call is in flight.
            20 -> (receiver as TransferVm).run { if (!call.busy) req = null }
            21 -> (receiver as TransferVm).run {
                launchCall({ app.api.transfer(req) }) { req = null }
            }
            22 -> (receiver as TransferVm).run {
                // The amount is parsed before the peer lookup, and the found peer is stored as req
                // with that amount.
                val n = amount.parseRupiah() ?: return
                launchCall({ app.api.peer(phone) }) { req = it.copy(amount = n) }
            }

            23 -> (receiver as TransferVm).resend?.invoke()
            24 -> {
                val vm = (receiver as SpViewModel)
                // Drops the orphaned result and its saved money_pending entry; if moneySaved is
                // null, only orphan is cleared.
                vm.orphan = null
                vm.moneySaved?.remove<String>("money_pending")
            }

            25 -> (receiver as ExchangeVm).resend?.invoke()
            26 -> {
                val vm = (receiver as SpViewModel)
                vm.orphan = null
                vm.moneySaved?.remove<String>("money_pending")
            }

            27 -> (receiver as ExchangeVm).run {
                key = app.api.newIdempotencyKey()
                pinError = null
                confirming = true
            }

            // Like kind 20, the confirmation closes only while no call is busy.
            28 -> (receiver as ExchangeVm).run { if (!call.busy) confirming = false }
            else -> (receiver as InfoVm).load()
        }
    }
}
