/*
 * Packs a call to one of many composable functions into a single two-argument function object, so
 * that a later recomposition can run that call again. Each instance stores an integer selector and
 * two untyped arguments. When it is invoked with a composer and a changed value, it casts the
 * stored arguments back to the types the selected composable expects and calls it. The types are
 * checked only at invoke time, so the selector and the arguments must agree when the instance is
 * built. The home screen has its own shortcut constructor, and the general constructor covers
 * every other case.
 */
package id.alvanex.agen.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.SaveableStateProvider
import androidx.navigation.NavHostController
import id.alvanex.agen.ui.f00.HomeNav
import id.alvanex.agen.ui.f00.HomeScreen
import id.alvanex.agen.ui.f00.HomeVm
import id.alvanex.agen.ui.f00.LogoutDialog
import id.alvanex.agen.ui.f01.SplashVm
import id.alvanex.agen.ui.f03.ComplainButton
import id.alvanex.agen.ui.f03.DetailVm
import id.alvanex.agen.ui.f03.HistoryScreen
import id.alvanex.agen.ui.f03.HistoryVm
import id.alvanex.agen.ui.f03.MutationsScreen
import id.alvanex.agen.ui.f03.MutationsVm
import id.alvanex.agen.ui.f04.Bubble
import id.alvanex.agen.ui.f04.BubbleView
import id.alvanex.agen.ui.f04.HelpSection
import id.alvanex.agen.ui.f04.MessengerHelp
import id.alvanex.agen.ui.f04.MessengerVm
import id.alvanex.agen.ui.f05.DepositHistoryScreen
import id.alvanex.agen.ui.f05.DepositHistoryVm
import id.alvanex.agen.ui.f05.DepositStatusScreen
import id.alvanex.agen.ui.f05.DepositStatusVm
import id.alvanex.agen.ui.f06.Invited
import id.alvanex.agen.ui.f07.TransferHistoryVm
import id.alvanex.agen.ui.f08.Balance
import id.alvanex.agen.ui.f08.CommissionScreen
import id.alvanex.agen.ui.f08.CommissionVm
import id.alvanex.agen.ui.f08.ExchangeScreen
import id.alvanex.agen.ui.f08.ExchangeVm
import id.alvanex.agen.ui.f09.AccountScreen
import id.alvanex.agen.ui.f09.AccountVm
import id.alvanex.agen.ui.f09.DeleteScreen
import id.alvanex.agen.ui.f09.DeleteVm
import id.alvanex.agen.ui.f09.InfoScreen
import id.alvanex.agen.ui.f09.InfoVm
import id.alvanex.agen.ui.f09.Notice
import id.alvanex.agen.ui.f09.PriceListScreen
import id.alvanex.agen.ui.f09.PriceListVm
import id.alvanex.agen.ui.f09.SettingsScreen
import id.alvanex.agen.ui.f09.SettingsVm
import id.alvanex.core.api.GlobalEvent
import id.alvanex.core.api.InboxItem
import id.alvanex.core.api.Invite
import id.alvanex.core.api.Trx
import java.time.Instant
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.math.PopulateVisibleList
import kotlin.uuid.GlobalDialog
import kotlin.uuid.TransferHistoryScreen
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Headers
import okio.SpToast
import okio.SplashScreen

// Restart lambda that re-invokes a composable with its two captured arguments; classId selects the composable.
class ComposableRestart : Function2<Any?, Any?, Unit> {
    /**
     * Fixed at construction. Values 0 through 26 each select a named branch in invoke, and any
     * other value, including a negative one, falls to the final else branch.
     */
    private val classId: Int
    /**
     * first and second are typed Any? so that one class can carry the arguments of any selected
     * composable. Their real types are enforced only by the casts in invoke, never here.
     */
    private val first: Any?
    private val second: Any?

    constructor(vm: HomeVm, nav: HomeNav, marker: Int) {
        // Selector 6 is the HomeScreen branch, which matches the HomeVm and HomeNav parameters.
        // The marker argument is not stored.
        this.classId = 6
        this.first = vm
        this.second = nav
    }

    /**
     * marker is not stored. The caller must pair classId with arguments of the matching types. For
     * example, classId 5 needs a String first and a Modifier second; any other pairing makes
     * invoke throw ClassCastException.
     */
    constructor(marker: Int, classId: Int, first: Any?, second: Any?) {
        this.classId = classId
        this.first = first
        this.second = second
    }

    /**
     * Every branch casts composer to ComposerImpl, so a composer of any other type makes the call
     * fail before the target runs.
     */
    override fun invoke(composer: Any?, changed: Any?): Unit {
        val id = classId
        // This cast throws if changed is null or not an Int. No branch passes changed through;
        // each builds its flags from its own constant via updateChangedFlags.
        changed as Int
        when (id) {
            // Branch 0 passes 1 to updateChangedFlags, the constant that most branches use.
            0 -> AppNavHost(first as NavHostController, second as ConnectionPool, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
            1 -> PopulateVisibleList(first as List<*>, second as Collection<*>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
            2 -> SaveableStateProvider(first as SaveableStateHolder, second as ComposableLambdaImpl, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
            3 -> GlobalDialog(first as GlobalEvent, second as GlobalActions, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
            4 -> Headers.SpEta(first as Instant, second as Function0<*>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
            5 -> SpToast(first as String, second as Modifier, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
            // This branch passes 393 to updateChangedFlags instead of the 1 that most branches
            // use. Each branch's constant belongs to its own target, so a new case should not copy
            // another branch's value.
            6 -> HomeScreen(first as HomeVm, second as HomeNav, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(393))
            7 -> LogoutDialog(first as Function0<*>, second as Function0<*>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
            // SplashScreen receives a Function1 as its second argument, unlike the Dispatcher or
            // Request.Builder that most screen branches take.
            8 -> SplashScreen(first as SplashVm, second as Function1<*, *>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(9))
            9 -> ComplainButton(first as DetailVm, second as Trx, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
            10 -> HistoryScreen(first as HistoryVm, second as Dispatcher, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(9))
            11 -> MutationsScreen(first as MutationsVm, second as Dispatcher, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(9))
            12 -> MessengerHelp(first as List<*>, second as Function0<*>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
            13 -> BubbleView(first as MessengerVm, second as Bubble, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(9))
            14 -> HelpSection(first as String, second as List<*>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(7))
            15 -> DepositStatusScreen(first as DepositStatusVm, second as Dispatcher, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(9))
            16 -> DepositHistoryScreen(first as DepositHistoryVm, second as Dispatcher, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(9))
            17 -> Invited(first as Invite, second as okhttp3.Request, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
            18 -> TransferHistoryScreen(first as TransferHistoryVm, second as Dispatcher, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(9))
            19 -> CommissionScreen(first as CommissionVm, second as Dispatcher, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(9))
            20 -> ExchangeScreen(first as ExchangeVm, second as Dispatcher, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
            // Balance accepts a nullable Long, so a null first argument passes this cast. Most
            // other branches cast to a non-null type, where null would throw.
            21 -> Balance(first as Long?, second as ComposableLambdaImpl, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(49))
            22 -> PriceListScreen(first as PriceListVm, second as okhttp3.Request.Builder, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(9))
            23 -> InfoScreen(first as InfoVm, second as okhttp3.Request.Builder, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(9))
            24 -> AccountScreen(first as AccountVm, second as okhttp3.Request.Builder, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(9))
            25 -> Notice(first as InboxItem, second as okhttp3.Request.Builder, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
            // A classId not matched by any branch reaches the else branch below. It calls
            // DeleteScreen, and the casts fail unless the arguments are a DeleteVm and a
            // Request.Builder.
            26 -> SettingsScreen(first as SettingsVm, second as okhttp3.Request.Builder, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(9))
            else -> DeleteScreen(first as DeleteVm, second as okhttp3.Request.Builder, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
        }
        // The value of the when expression is discarded, and Unit satisfies the return type of
        // Function2.
        Unit
    }
}
