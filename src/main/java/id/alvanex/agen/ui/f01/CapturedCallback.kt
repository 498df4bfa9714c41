package id.alvanex.agen.ui.f01

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.R
import id.alvanex.agen.ui.f02.BuyVm
import id.alvanex.agen.ui.f02.Kind
import id.alvanex.agen.ui.f02.Prefill
import id.alvanex.core.api.ForgotId
import id.alvanex.core.api.JSON
import id.alvanex.core.api.Outcome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer

class CapturedCallback(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val classId: Int,
) : (Any?) -> Any? {
    /**
     * Stored as first = onMismatch, second = firstPin and third = onMatch, under branch 5.
     */
    constructor(onMatch: (String) -> Unit, onMismatch: () -> Unit, firstPin: MutableState<String?>) :
        this(onMismatch, firstPin, onMatch, 5)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        return when (classId) {
            0 -> { // forgotten agent code lookup
                val vm = first as AuthVm
                val mode = second as PinMode
                val onResult = third as (Boolean) -> Unit
                val outcome = arg as Outcome<*>
                // mode is set whatever the outcome.
                vm.mode = mode
                if (outcome is Outcome.Ok) {
                    val value = outcome.value as ForgotId
                    // The agent code is kept only when found is true; a lookup with no match
                    // leaves forgotFound null.
                    vm.forgotFound = if (value.found) value.agentCode else null
                    onResult(vm.forgotFound != null)
                } else if ((outcome as? Outcome.Rejected)?.error?.code == "DEVICE_KEY_LOST") {
                    // A lost device key reports no match.
                    onResult(false)
                }
                // Other failures return without calling onResult.
                Unit
            }
            /* Branches 1 and the last else (the notification gate's observers); ui/start's NotifGate
               registers its observers itself, and no caller builds this class with classId 1.
            1 -> { // lifecycle observer for a given event
                val lifecycleOwner = first as LifecycleOwner
                val event = second as Lifecycle.Event
                val state = third as MutableState<*>
                val observer = NotifLambda3(2, event, state)
                lifecycleOwner.lifecycle.addObserver(observer)
                NotifGateOnDispose(9, lifecycleOwner, observer)
            }
            */
            3 -> { // store a serialized value in preferences
                val savedKey = first as Preferences.Key<String>
                val serializer = second as KSerializer<Any?>
                val prefs = arg as MutablePreferences
                // third is the value itself. It is written as JSON text under savedKey and
                // replaces any earlier value.
                prefs[savedKey] = JSON.encodeToString(serializer, third)
                Unit
            }
            4 -> { // BuyVm factory
                val app = first as SinarApp
                val route = second as R.Buy
                val prefill = third as Prefill?
                val extras = arg as CreationExtras
                // Kind.valueOf throws IllegalArgumentException if route.kind names no Kind
                // constant.
                BuyVm(app, extras.createSavedStateHandle(), Kind.valueOf(route.kind), route.brand, route.tab, prefill)
            }
            5 -> { // PIN entered twice must match
                val onMatch = third as (String) -> Unit
                val onMismatch = first as () -> Unit
                val firstPin = second as MutableState<String?>
                val pin = arg as String
                val current = firstPin.value
                // The first entry is stored and the second must equal it. For example, 1234 then
                // 1234 calls onMatch. 1234 then 4321 clears the stored PIN and calls onMismatch,
                // so the next entry starts over.
                when {
                    current == null -> firstPin.value = pin
                    current == pin -> onMatch(pin)
                    else -> {
                        firstPin.value = null
                        onMismatch()
                    }
                }
                Unit
            }
            6 -> { // WhatsApp message
                val scope = first as CoroutineScope
                val app = second as SinarApp
                val context = third as Context
                val text = arg as String
                // openWa runs in scope, so it is cancelled along with scope.
                scope.launch { OpenCsWa(app, context, text).run(this) }
                Unit
            }
            /*
            else -> { // lifecycle observer on a registry
                val registry = first as LifecycleRegistry
                val context = second as Context
                val granted = third as MutableState<*>
                val observer = NotifLambda3(0, context, granted)
                registry.addObserver(observer)
                NotifGateOnDispose(0, registry, observer)
            }
            */
            else -> Unit
        }
    }
}
