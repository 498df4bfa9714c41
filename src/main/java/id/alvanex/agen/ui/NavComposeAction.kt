/*
 * Packs three captured values and a selector into one two-argument function object, so a single
 * class can serve as several different callbacks. invoke switches on classId and casts first,
 * second and third to the types that branch needs. Every branch except 2 treats p1 as the
 * ComposerImpl and calls a composable with it. The classId must match the kinds of values passed
 * in, because a mismatch only fails with ClassCastException when invoke runs, not at construction.
 */
package id.alvanex.agen.ui

import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.unit.LocalOwnersProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.`NavHostKt$NavHost$29$1$1$1`

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.components.AppMenu
import id.alvanex.agen.ui.f03.TrxRow
import id.alvanex.agen.ui.f05.Instruction
import id.alvanex.agen.ui.f05.DepositStatusVm
import id.alvanex.agen.ui.f06.InvitationScreen
import id.alvanex.agen.ui.f06.InvitationVm
import id.alvanex.agen.ui.f09.CsSheet
import id.alvanex.agen.ui.f09.LockVm
import id.alvanex.agen.ui.f09.LockScreen
import id.alvanex.core.api.AppConfig
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Deposit
import id.alvanex.core.api.Invite
import id.alvanex.core.api.Trx

import kotlin.uuid.Root
import kotlin.uuid.SpFaq

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

import okhttp3.Request

// Callback restart komposisi dan navigasi, dipilih lewat classId.
internal class NavComposeAction(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    changed: Int,
    private val classId: Int,
) : (Any?, Any?) -> Unit {

    /**
     * Constructor for the coroutine case. It fixes changed to 0 and classId to 2, so instances
     * built through it always take the launch branch.
     */
    constructor(scope: CoroutineScope, state: SeekableTransitionState<NavBackStackEntry>, entry: NavBackStackEntry) :
        this(scope, state, entry, 0, 2)

    override fun invoke(p1: Any?, p2: Any?) {
        when (this.classId) {
            // Each composable branch gets its flags from updateChangedFlags with a constant
            // specific to that branch. Keep these constants as they stand when moving or adding a
            // branch.
            0 -> AppMenuHost(first as SinarApp, second as AppMenu, third as NavHostController, p1 as ComposerImpl, updateChangedFlags(49))
            1 -> LocalOwnersProvider(first as NavBackStackEntry, second as SaveableStateHolder, third as ComposableLambdaImpl, p1 as ComposerImpl, updateChangedFlags(385))
            2 -> {
                // Here p1 is the progress Float, not a Composer, and the cast throws if the caller
                // passes anything else. launch returns at once, and the block later runs in
                // first's scope with this progress, the transition state and the entry.
                val progress = p1 as Float
                (first as CoroutineScope).launch(
                    block = `NavHostKt$NavHost$29$1$1$1`(progress, second as SeekableTransitionState<*>, third as NavBackStackEntry, null)
                        as suspend CoroutineScope.() -> Unit
                )
            }
            3 -> Root(first as StateFlow<*>, second as GlobalActions, third as ComposableLambdaImpl, p1 as ComposerImpl, updateChangedFlags(385))
            4 -> SpFaq(first as String, second as String, third as ComposableLambdaImpl, p1 as ComposerImpl, updateChangedFlags(385))
            5 -> TrxRow(first as Trx, second as Catalog, third as () -> Unit, p1 as ComposerImpl, updateChangedFlags(1))
            6 -> Instruction(first as DepositStatusVm, second as Deposit, third as (Any?) -> Unit, p1 as ComposerImpl, updateChangedFlags(1))
            7 -> InvitationScreen(first as InvitationVm, second as Invite, third as Request, p1 as ComposerImpl, updateChangedFlags(9))
            // classId 8 is the last explicit case. Any other value, including negatives or
            // anything above 8, falls through to the LockScreen branch.
            8 -> CsSheet(first as AppConfig, second as () -> Unit, third as () -> Unit, p1 as ComposerImpl, updateChangedFlags(1))
            else -> LockScreen(first as LockVm, second as () -> Unit, third as () -> Unit, p1 as ComposerImpl, updateChangedFlags(9))
        }
    }
}
