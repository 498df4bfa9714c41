/*
 * Bundles nineteen two-argument branches into one Function2, and invoke dispatches on the classId
 * fixed at construction, casting p1 and p2 to the types that branch expects. The branches fall
 * into groups: composable entry points taking a Composer, a saver that turns a NavHostController's
 * state into a Bundle, a Tile label getter, fold steps over CoroutineContext elements, and
 * serializer lookups for a KClass with type arguments. No state is kept between calls. A wrong
 * argument type for the chosen branch fails with ClassCastException.
 */
package id.alvanex.agen.ui.f09

import android.os.Bundle
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.saveable.SaverScope
import androidx.core.os.bundleOf
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavBackStackEntryState
import androidx.navigation.NavHostController
import androidx.navigation.internal.NavControllerImpl
import androidx.savedstate.write
import id.alvanex.agen.ui.f00.Tile
import id.alvanex.agen.ui.f04.Help
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.uuid.UuidKt
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.ThreadState
import kotlinx.serialization.`SerializersCacheKt$$ExternalSyntheticLambda4`
import kotlinx.serialization.modules.EmptySerializersModule
import okio.Okio

/** Runs one of several bundled two-argument lambdas, chosen by [classId]. */
class TwoArgFunctions(private val classId: Int) :
    Function2<kotlin.Any?, kotlin.Any?, kotlin.Any?> {

    /** The first argument is not used. */
    constructor(ignored: Int, classId: Int) : this(classId)

    operator override fun invoke(p1: kotlin.Any?, p2: kotlin.Any?): kotlin.Any? {
        return when (classId) {
            // In the composable branches p2 is only type-checked as Int, and the call receives
            // flags computed by updateChangedFlags(1), not the caller's value.
            0 -> {
                val `$composer`: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                FaqTab(`$composer`, AnchoredGroupPath.updateChangedFlags(1))
            }
            1 -> {
                val `$this$saver`: SaverScope = p1 as SaverScope
                // Reads the controller's internal back stack, saved back-stack states and
                // destination-id map, and writes them under the navigation library's fixed Bundle
                // keys.
                val navController: NavHostController = p2 as NavHostController
                val impl: NavControllerImpl = navController.impl
                val backStackStates = impl.backStackStates
                val backStack = impl.backQueue
                val backStackDestIdToId = impl.backStackMap
                // Stays null until some section has data, and each section below creates it on
                // first need, so a controller with nothing to save yields null rather than an
                // empty Bundle.
                var saver: Bundle? = null
                val navigatorNames: ArrayList<String> = arrayListOf<String>()
                val navigatorState: Bundle = bundleOf()
                // Each navigator's saved state is kept under its name.
                for ((name, navigator) in impl._navigatorProvider._navigators.toMap()) {
                    // A null navigator in the provider map throws IllegalStateException here;
                    // navigators whose onSaveState returns null are left out of both the names
                    // list and the state bundle.
                    checkNotNull(navigator)
                    navigator.onSaveState()?.let { navigatorNames.add(name); navigatorState.putBundle(name, it) }
                }
                if (navigatorNames.isNotEmpty()) {
                    if (saver == null) {
                        saver = bundleOf()
                    }
                    navigatorState.write {
                        putStringList("android-support-nav:controller:navigatorState:names", navigatorNames)
                    }
                    saver.write {
                        putSavedState("android-support-nav:controller:navigatorState", navigatorState)
                    }
                }
                if (backStack.isNotEmpty()) {
                    if (saver == null) {
                        saver = bundleOf()
                    }
                    val backStackNames: ArrayList<Bundle> = arrayListOf<Bundle>()
                    for (backStackEntry: NavBackStackEntry in backStack) {
                        val destinationId: Int = backStackEntry.destination.id
                        val id: String = backStackEntry.id
                        val args: Bundle? = backStackEntry.arguments
                        val savedState: Bundle = bundleOf()
                        backStackEntry.saveState(savedState)
                        val entryState: Bundle = bundleOf()
                        entryState.write { putString("nav-entry-state:id", id) }
                        entryState.putInt("nav-entry-state:destination-id", destinationId)
                        entryState.write {
                            // Null arguments are stored as an empty Bundle, so the args key is
                            // always present in each entry bundle.
                            putSavedState("nav-entry-state:args", args ?: bundleOf())
                            putSavedState("nav-entry-state:saved-state", savedState)
                        }
                        backStackNames.add(entryState)
                    }
                    saver.putParcelableArrayList("android-support-nav:controller:backStack", backStackNames)
                }
                if (backStackDestIdToId.isNotEmpty()) {
                    if (saver == null) {
                        saver = bundleOf()
                    }
                    // Map pairs go into two parallel collections sharing an index, in the map's
                    // iteration order: for {7 to "a", 9 to null} the result is destIds [7, 9] and
                    // ids ["a", ""], with the null id becoming an empty string.
                    val backStackDestIds = IntArray(backStackDestIdToId.size)
                    val backStackIds: ArrayList<String> = arrayListOf<String>()
                    var index = 0
                    for ((destId: Int, id: String?) in backStackDestIdToId) {
                        backStackDestIds[index++] = destId
                        backStackIds.add(id ?: "")
                    }
                    saver.putIntArray("android-support-nav:controller:backStackDestIds", backStackDestIds)
                    saver.write { putStringList("android-support-nav:controller:backStackIds", backStackIds) }
                }
                if (backStackStates.isNotEmpty()) {
                    if (saver == null) {
                        saver = bundleOf()
                    }
                    // Each saved back-stack key gets its own list stored under the base key with
                    // the key appended, and the keys list written afterwards lets a reader find
                    // those suffixed entries.
                    val keys: ArrayList<String> = arrayListOf<String>()
                    for ((key, values) in backStackStates) {
                        keys.add(key)
                        val statesList: ArrayList<Bundle> = arrayListOf<Bundle>()
                        for (state: NavBackStackEntryState in values) {
                            statesList.add(
                                bundleOf().apply {
                                    write { putString("nav-entry-state:id", state.id) }
                                    putInt("nav-entry-state:destination-id", state.destinationId)
                                    write {
                                        putSavedState("nav-entry-state:args", state.args ?: bundleOf())
                                        putSavedState("nav-entry-state:saved-state", state.savedState)
                                    }
                                },
                            )
                        }
                        saver.putParcelableArrayList("android-support-nav:controller:backStackStates:$key", statesList)
                    }
                    saver.write { putStringList("android-support-nav:controller:backStackStates", keys) }
                }
                // Only a true deepLinkHandled is written; false leaves the key absent and never
                // causes a Bundle to be created.
                if (navController.deepLinkHandled) {
                    if (saver == null) {
                        saver = bundleOf()
                    }
                    saver.putBoolean("android-support-nav:controller:deepLinkHandled", navController.deepLinkHandled)
                }
                saver
            }
            2 -> {
                val `$composer`: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                Okio.StatusBarSync(`$composer`, AnchoredGroupPath.updateChangedFlags(1))
            }
            3 -> {
                val `$composer`: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                Okio.DarkStatusBarBg(`$composer`, AnchoredGroupPath.updateChangedFlags(1))
            }
            4 -> {
                val `$composer`: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                Okio.SplashProgress(`$composer`, AnchoredGroupPath.updateChangedFlags(1))
            }
            5 -> {
                val `$composer`: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                Okio.StatusBarSync(`$composer`, AnchoredGroupPath.updateChangedFlags(1))
            }
            6 -> {
                // Returns the tile's label, or an empty string for a null tile; the SaverScope is
                // unused.
                val it: SaverScope = p1 as SaverScope
                val tile: Tile? = p2 as Tile?
                tile?.label.orEmpty()
            }
            7 -> {
                val `$composer`: ComposerImpl = p1 as ComposerImpl
                p2 as Int
                Help(`$composer`, AnchoredGroupPath.updateChangedFlags(1))
            }
            8 -> {
                // Fold step for a context's text form: the first element is taken alone and later
                // ones follow ", ", so folding A then B from "" gives "A, B".
                val acc: String = p1 as String
                val element: CoroutineContext.Element = p2 as CoroutineContext.Element
                if (acc.isEmpty()) element.toString() else acc + ", " + element
            }
            9 -> {
                val context: CoroutineContext = p1 as CoroutineContext
                val element: CoroutineContext.Element = p2 as CoroutineContext.Element
                // Any element with the same key is removed first, so the incoming one replaces it.
                // An existing ContinuationInterceptor is then split off and combined separately
                // from the remaining elements. When nothing else remains, the result is the
                // element alone or the interceptor with the element.
                val minusKey: CoroutineContext = context.minusKey(element.key)
                if (minusKey === EmptyCoroutineContext) element
                else {
                    val interceptor: ContinuationInterceptor? = minusKey[ContinuationInterceptor]
                    if (interceptor == null) CombinedContext(element, minusKey)
                    else {
                        val left: CoroutineContext = minusKey.minusKey(ContinuationInterceptor)
                        if (left === EmptyCoroutineContext) CombinedContext(interceptor, element)
                        else CombinedContext(interceptor, CombinedContext(element, left))
                    }
                }
            }
            10 -> {
                // Becomes true once any element is a CopyableThreadContextElement and then stays
                // true for the rest of the fold.
                val acc: Boolean = p1 as Boolean
                val element: CoroutineContext.Element = p2 as CoroutineContext.Element
                acc || element is CopyableThreadContextElement<*>
            }
            // Both this branch and the next rebuild a context by adding each element in fold
            // order, so a later element with a repeated key replaces the earlier one.
            11 -> {
                val acc: CoroutineContext = p1 as CoroutineContext
                val element: CoroutineContext.Element = p2 as CoroutineContext.Element
                acc + element
            }
            12 -> {
                val acc: CoroutineContext = p1 as CoroutineContext
                val element: CoroutineContext.Element = p2 as CoroutineContext.Element
                acc + element
            }
            13 -> {
                // Counts elements and ignores their contents: folding a three-element context from
                // 0 yields 3.
                val countSoFar: Int = p1 as Int
                val element: CoroutineContext.Element = p2 as CoroutineContext.Element
                countSoFar + 1
            }
            14 -> {
                val oldState: Any? = p1
                val element: CoroutineContext.Element = p2 as CoroutineContext.Element
                // Counts thread context elements but keeps a lone one as the value itself. From 0,
                // the first such element returns that element. At the second, the state is not an
                // Int, so n is 1 and the result is 2. A third gives 3, and other elements pass the
                // state through unchanged.
                if (element is ThreadContextElement<*>) {
                    val n: Int = (oldState as? Int) ?: 1
                    if (n == 0) element else (n + 1)
                } else {
                    oldState
                }
            }
            15 -> {
                // Keeps the first ThreadContextElement met in the fold; later ones are ignored
                // once previous is non-null.
                val previous: ThreadContextElement<*>? = p1 as ThreadContextElement<*>?
                val element: CoroutineContext.Element = p2 as CoroutineContext.Element
                previous ?: (element as? ThreadContextElement<*>)
            }
            16 -> {
                val state: ThreadState = p1 as ThreadState
                val element: CoroutineContext.Element = p2 as CoroutineContext.Element
                // Each thread context element installs its value through updateThreadContext, and
                // the returned old value is appended to the same ThreadState. That ThreadState is
                // returned, so the whole fold fills one object.
                if (element is ThreadContextElement<*>) state.append(element, element.updateThreadContext(state.context))
                state
            }
            17 -> {
                val kClass: KClass<Any> = p1 as KClass<Any>
                val types: List<KType> = p2 as List<KType>
                // Serializers for the type arguments are looked up against an empty module; the !!
                // throws NullPointerException if that lookup returns null.
                val serializers = Okio.serializersForParameters(EmptySerializersModule, types, true)!!
                Okio.parametrizedSerializerOrNull(
                    kClass,
                    serializers,
                    `SerializersCacheKt$$ExternalSyntheticLambda4`(0, types),
                )
            }
            else -> {
                val kClass: KClass<Any> = p1 as KClass<Any>
                val types: List<KType> = p2 as List<KType>
                val serializers = Okio.serializersForParameters(EmptySerializersModule, types, true)!!
                val serializer = Okio.parametrizedSerializerOrNull(
                    kClass,
                    serializers,
                    `SerializersCacheKt$$ExternalSyntheticLambda4`(1, types),
                )
                // Same lookup as the branch above but with a differently built lambda; a found
                // serializer is wrapped through getNullable, while a missing one stays null.
                serializer?.let { UuidKt.getNullable(it) }
            }
        }
    }
}
