/*
 * Packs many small callbacks into one function class: navigation options, view-model factories,
 * preference writes and outcome handlers, with the integer id choosing which branch invoke runs.
 * Two untyped slots, first and second, hold the captured values, and each branch casts them and
 * the single argument to the types it expects. A mismatched id and payload therefore fails with a
 * ClassCastException when the callback runs. Factory branches return a new view model built from
 * CreationExtras, DisposableEffect branches return their onDispose result, and the rest return
 * Unit. Branch 25 chains into branch 23 by building a second NavCallback as its result handler.
 */
package id.alvanex.agen.ui

import android.content.Context
import android.provider.ContactsContract
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.Clipboard
import androidx.datastore.preferences.core.MutablePreferences
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.toRoute
import id.alvanex.agen.SinarApp
import id.alvanex.agen.platform.CATALOG
import id.alvanex.agen.platform.CATALOG_ETAG
import id.alvanex.agen.platform.HISTORY
import id.alvanex.agen.platform.HISTORY_AT
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.agen.ui.components.BottomTab
import id.alvanex.agen.ui.components.PackageFilter
import id.alvanex.agen.ui.f00.HomeNav
import id.alvanex.agen.ui.f00.HomeVm
import id.alvanex.agen.ui.f00.Tile
import id.alvanex.agen.ui.f01.AuthVm
import id.alvanex.agen.ui.f01.PinMode
import id.alvanex.agen.ui.f02.BuyVm
import id.alvanex.agen.ui.f03.DetailVm
import id.alvanex.agen.ui.f05.DepositVm
import id.alvanex.agen.ui.f06.DownlineVm
import id.alvanex.agen.ui.f06.InviteVm
import id.alvanex.agen.ui.f09.AccountVm
import id.alvanex.agen.ui.f09.ChangePinVm
import id.alvanex.agen.ui.f09.DeleteVm
import id.alvanex.agen.ui.f09.PIN_CODES
import id.alvanex.agen.ui.f09.PriceListVm
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Complaint
import id.alvanex.core.api.Deposit
import id.alvanex.core.api.InviteCheck
import id.alvanex.core.api.JSON
import id.alvanex.core.api.Markup
import id.alvanex.core.api.Me
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.TrxPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.launch
import okhttp3.Request

/** Callbacks used by the navigation screens; [id] picks which one runs. */
class NavCallback(private val id: Int, private val first: Any?, private val second: Any?) :
    (Any?) -> Any {

  /**
   * Stores app as first and model as second, so the id comes last here but first in the primary
   * constructor.
   */
  constructor(model: SpViewModel, app: SinarApp, id: Int) : this(id, app, model)

  /**
   * Dispatches on id, and each branch casts arg to one concrete type, so callers must pass what
   * the chosen branch expects.
   */
  override fun invoke(arg: Any?): Any {
    when (id) {
      0 ->
        return AuthVm(first as SinarApp, (arg as CreationExtras).createSavedStateHandle()).apply {
          // When the route asks for a pin, the new view model starts in bound PIN mode with any
          // earlier PIN error cleared.
          if ((second as NavBackStackEntry).toRoute<R.Auth>().pin) {
            mode = PinMode.Bound
            pinError = null
          }
        }
      1 -> {
        val destination = first as NavDestination
        val controller = second as NavHostController
        (arg as NavOptionsBuilder).apply {
          // Zero enter and exit animations make the switch instant.
          anim {
            enter = 0
            exit = 0
          }
          // Only reset the back stack when leaving the current graph
          if (destination is NavGraph &&
            destination.hierarchy.none { it == controller.currentDestination?.parent }
          ) {
            // Popping to the start destination with saveState, together with restoreState below,
            // keeps one copy of each top-level graph on the stack and brings back its saved
            // screens on return.
            popUpTo(controller.graph.findStartDestination().id) {
              saveState = true
            }
            restoreState = true
          }
        }
      }
      2 -> {
        val entries = first as State<*>
        val navigator = second as ComposeNavigator
        // On dispose, each entry still listed is reported to the navigator as done transitioning,
        // so no entry is left mid-transition after the effect leaves.
        return (arg as DisposableEffectScope).onDispose {
          (entries.value as List<NavBackStackEntry>).forEach { navigator.onTransitionComplete(it) }
        }
      }
      3 -> {
        val controller = first as NavHostController
        // Binds the controller to the given lifecycle owner, and the returned dispose handler does
        // nothing.
        controller.setLifecycleOwner(second as LifecycleOwner)
        return (arg as DisposableEffectScope).onDispose {}
      }
      // Reads the phone number column of the first row of the picked contact URI. Nothing happens
      // when the result has no data, the query returns null or the cursor is empty, and the
      // callback in second only receives a non-null number.
      4 ->
        (arg as ActivityResult).data?.data?.let {
          (first as Context).contentResolver
            .query(it, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)
            ?.use { c ->
              if (c.moveToFirst()) c.getString(0)?.let { phone ->
                (second as (String) -> Unit)(phone)
              }
            }
        }
      5 -> {
        val cat = first as Catalog
        val etag = second as String?
        val p = arg as MutablePreferences
        p[CATALOG] = JSON.encodeToString(Catalog.serializer(), cat)
        // A null etag removes the stored key rather than leaving an older etag paired with the new
        // catalog.
        if (etag != null) p[CATALOG_ETAG] = etag else p.remove(CATALOG_ETAG)
      }
      6 -> {
        val p = arg as MutablePreferences
        p[HISTORY] = JSON.encodeToString(TrxPage.serializer(), first as TrxPage)
        // The page and its timestamp string are written in the same edit so the two keys change
        // together.
        p[HISTORY_AT] = second as String
      }
      7 -> {
        val iv = second as R.Invite
        return InviteVm(first as SinarApp, (arg as CreationExtras).createSavedStateHandle(), iv.name, iv.phone)
      }
      8 -> {
        val tab = arg as BottomTab
        val route: Any? =
          when (tab.ordinal) {
            0 -> R.Info
            1 -> R.Messenger
            3 -> R.History
            else -> null
          }
        if (route != null) (first as NavHostController).navigate(route)
        else if (tab == BottomTab.Cs) (second as MutableState<Boolean>).value = true
      }
      9 -> {
        val detail = second as R.TrxDetail
        return DetailVm(
          first as SinarApp,
          (arg as CreationExtras).createSavedStateHandle(),
          detail.transactionId,
          detail.complain,
        )
      }
      10 -> {
        val clipboard = second as Clipboard
        val text = arg as String
        (first as CoroutineScope).launch { copyToClipboard(clipboard, text) }
      }
      11 -> {
        val m = first as SpViewModel
        // The outcome is always passed on to the callback in second after the bookkeeping below.
        val out = arg as Outcome<*>
        // No answer marks the model lost and starts one retry through resend; the isActive check
        // keeps a repeated NoAnswer from starting another retry while one is still running.
        if (out is Outcome.NoAnswer) {
          m.lost = true
          if (m.recheck?.isActive != true) {
            m.recheck = m.viewModelScope.launch { m.resend?.invoke() }
          }
        } else {
          // Any answer, even a rejection, ends the lost state, cancels the retry, drops the resend
          // hook and clears the pending money entry from saved state.
          m.lost = false
          m.recheck?.cancel()
          m.resend = null
          m.moneySaved?.remove<String>("money_pending")
        }
        (second as (Outcome<*>) -> Unit)(out)
      }
      12 -> {
        val was = first as MutableState<Boolean>
        val blurred = second as MutableState<Boolean>
        val focused = (arg as FocusState).hasFocus
        // Only a change from focused to unfocused sets blurred: was true then false sets it, while
        // false then false does not.
        if (was.value && !focused) blurred.value = true
        was.value = focused
      }
      // The query is cut to 30 characters before replacing q in a copy of the current filter, so a
      // 45-character paste keeps only its first 30.
      13 ->
        (first as (PackageFilter) -> Unit)((arg as String).take(30).let { q -> (second as PackageFilter).copy(q = q) })
      // Tiles with no go target are put into the state in second instead of being navigated to.
      14 ->
        (arg as Tile).let { t ->
          if (t.go == null) (second as MutableState<Tile?>).value = t else (first as HomeNav).go(t.go!!, t)
        }
      15 ->
        (arg as Outcome<*>).let {
          // Only a successful outcome sets the thank-you text, built from the tile label; other
          // outcomes leave it unchanged.
          if (it is Outcome.Ok) (first as HomeVm).thanks = "Terima kasih! Minat Anda untuk ${(second as Tile).label} sudah dicatat."
        }
      16 -> {
        val sent = first as String
        val vm = second as AuthVm
        val o = arg as Outcome<*>
        // A reply is applied only if the code it was sent for still equals the current invite
        // code, so a late reply for older input is ignored.
        if (sent == vm.inviteCode) {
          // Success stores the check result; among failures only an INVITE_INVALID rejection sets
          // the error text.
          if (o is Outcome.Ok) {
            vm.invite = o.value as InviteCheck
          } else if ((o as? Outcome.Rejected)?.error?.code == "INVITE_INVALID") {
            vm.inviteError = (o as Outcome.Rejected).error.text
          }
        }
      }
      17 -> {
        val g = (second as List<String>)[arg as Int]
        val vm = first as BuyVm
        // Choosing a group by index clears inquiry, destination confirmation and pick, so nothing
        // chosen under the previous group carries over.
        vm.group = g
        vm.inquiry = null
        vm.destConfirmed = false
        vm.picked = null
        // selectGroup runs only when a normalized value exists.
        vm.normalized?.let { normalized ->
          vm.viewModelScope.launch { selectGroup(vm, normalized, g) }
        }
      }
      18 -> {
        val vm = first as DetailVm
        val copy = second as (Complaint) -> Boolean
        when (val out = arg as Outcome<*>) {
          is Outcome.Ok ->
            (out.value as Complaint?)?.let { c ->
              vm.complaining = false
              // When copy returns false the complaint is kept in noWa, and refresh runs either
              // way; a null complaint value changes nothing.
              if (!copy(c)) vm.noWa = c
              vm.refresh()
            }
          else -> Unit
        }
      }
      19 -> {
        val vm = first as DepositVm
        val openDeposit = second as (String) -> Unit
        // Range and balance-cap errors become a field error, active-deposit and bank errors
        // reload, DEPOSIT_CLOSED sets closed, and unlisted codes or no answer are ignored.
        when (val out = arg as Outcome<*>) {
          is Outcome.Ok -> {
            // Success clears key, then opens the deposit screen by the returned id.
            vm.key = null
            openDeposit((out.value as Deposit).id)
          }
          is Outcome.Rejected ->
            when (out.error.code) {
              "AMOUNT_OUT_OF_RANGE",
              "BALANCE_CAP_EXCEEDED" -> vm.fieldError = out.error.text
              "DEPOSIT_ACTIVE_EXISTS" -> vm.load()
              "BANK_UNAVAILABLE" -> vm.load()
              "DEPOSIT_CLOSED" -> vm.closed = true
              else -> Unit
            }
          is Outcome.NoAnswer -> Unit
        }
      }
      20 -> {
        val vm = first as DownlineVm
        val c = (second as Markup).category
        val input = arg as String
        // Only digits are kept, at most six, stored under the markup category, so "12a3456789"
        // becomes "123456"; when edit is null it stays null.
        vm.edit =
          vm.edit?.plus(
            c to input.filter { ch -> ch.isDigit() }.take(6)
          )
      }
      21 -> {
        val app = first as SinarApp
        val vm = second as AccountVm
        // Success with a non-null Me stores it and starts accountLoad, while null values and
        // failures do nothing.
        when (val out = arg as Outcome<*>) {
          is Outcome.Ok -> (out.value as Me?)?.let { me ->
              vm.me = me
              vm.viewModelScope.launch { accountLoad(app, me) }
            }
          else -> Unit
        }
      }
      22 -> {
        val vm = first as ChangePinVm
        val m = second as String
        when (val out = arg as Outcome<*>) {
          is Outcome.Ok -> {
            vm.pinError = null
            // Success records the PIN from second as old and clears the error.
            vm.old = m
          }
          is Outcome.Rejected ->
            if (out.error.code in PIN_CODES)
              // PIN rejections show the server text with that phrase rewritten, and other codes
              // leave pinError as it is.
              vm.pinError = out.error.text.replace("PIN salah", "PIN lama salah")
          is Outcome.NoAnswer -> Unit
        }
      }
      23 -> {
        val vm = first as DeleteVm
        val onDeleted = second as () -> Unit
        // Success runs deleteSubmitDone in the view model scope with onDeleted, and PIN-code
        // rejections only set pinError.
        when (val out = arg as Outcome<*>) {
          is Outcome.Ok -> vm.viewModelScope.launch { deleteSubmitDone(vm, onDeleted) }
          is Outcome.Rejected ->
            if (out.error.code in PIN_CODES) vm.pinError = out.error.text
            else {
              // Non-PIN rejections end confirmation and show the text as the blocking reason.
              vm.confirming = false
              vm.blocked = out.error.text
            }
          is Outcome.NoAnswer -> Unit
        }
      }
      24 -> {
        val app = first as SinarApp
        val vm = second as PriceListVm
        when (val out = arg as Outcome<*>) {
          is Outcome.Ok -> (out.value as Pair<Catalog, String?>?)?.let { (cat, et) ->
              vm.catalog = cat
              // Success stores the catalog at once, then priceListLoad runs with the catalog and
              // its etag.
              vm.viewModelScope.launch { priceListLoad(app, cat, et) }
            }
          else -> Unit
        }
      }
      25 -> {
        val vm = first as DeleteVm
        val pin = arg as String
        val onDeleted = second as () -> Unit
        // Nothing is sent while key is null; otherwise checkName builds the call, and branch 23 of
        // a new NavCallback handles its outcome with the same vm and onDeleted.
        vm.key?.let { k ->
          vm.launchCall(
            checkName(vm, pin, k),
            NavCallback(23, vm, onDeleted) as (Outcome<*>) -> Unit,
          )
        }
      }
      else -> (first as HandlerContext).handler.removeCallbacks(second as Runnable)
    }
    // Branches that don't return, including the else branch that removes the runnable in second
    // from the handler in first, end here with Unit.
    return Unit
  }
}
