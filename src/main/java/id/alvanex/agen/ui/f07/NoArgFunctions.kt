/*
 * Packs many unrelated zero-argument callbacks into one Function0 class. The integer kind picks
 * which branch of invoke runs, and target is the single captured object that the branch casts to
 * its expected type. Every cast is unchecked, so pairing a kind with the wrong target fails with
 * ClassCastException only when the callback is invoked. Branches either perform a side effect and
 * return Unit, or compute and return a value such as a SavedStateHandle, a filtered back stack, an
 * iterator or a serial descriptor.
 */
package id.alvanex.agen.ui.f07

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.State
import androidx.core.os.BundleKt
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelKt
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.internal.NavBackStackEntryImpl.SavedStateViewModel
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner
import com.google.android.play.core.integrity.bc
import id.alvanex.agen.ui.`NavKt$$ExternalSyntheticLambda10`
import id.alvanex.agen.ui.f00.HomeVm
import id.alvanex.agen.ui.f00.`HomeVm$refresh$1`
import id.alvanex.core.`FormatKt$$ExternalSyntheticLambda0`
import kotlin.collections.SetsKt
import kotlinx.coroutines.JobKt
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.ContextDescriptor
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.internal.KTypeWrapper
import kotlinx.serialization.internal.TuplesKt
import okhttp3.Dispatcher
import okhttp3.Request

// Zero-argument lambdas sharing one class; kind selects the body.
class NoArgFunctions(val kind: Int, val target: Any?) :
    Function0<Any?> {
    /**
     * Kinds 0 to 14 each have their own branch. Any other value, including negatives, falls
     * through to the SerialDescriptorImpl hash branch, so an unknown kind with any other target
     * throws.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                (target as TransferVm).picker = null
                return Unit
            }

            1 -> return ViewModelKt.getSavedStateHandlesVM(target as ViewModelStoreOwner)
            2 -> {
                val impl = (target as NavBackStackEntry).impl
                // The handle is only reachable while the entry's saved-state registry is attached
                // and its lifecycle is not DESTROYED. Both checks throw IllegalStateException
                // before any view model is looked up.
                if (!impl.savedStateRegistryAttached) {
                    throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle until it is added to the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry reaches the CREATED state).")
                }
                if (impl.lifecycle.state == Lifecycle.State.DESTROYED) {
                    throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle after the NavBackStackEntry is destroyed.")
                }
                val provider = bc.`create$default`(impl.entry, impl.navResultSavedStateFactory, 4)
                val modelClass = SavedStateViewModel::class
                val providerImpl = provider.impl as Dispatcher
                // Anonymous and local classes have no qualified name, so no lookup key can be
                // formed and the branch throws instead.
                val qualifiedName = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // The key is a fixed prefix plus the class name, so repeated calls for this entry
                // use the same key, and the branch returns the handle held by the resulting
                // SavedStateViewModel.
                return (providerImpl.`getViewModel$lifecycle_viewmodel_release`(
                    modelClass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName"
                ) as SavedStateViewModel).handle
            }

            3 -> {
                return BundleKt.`createNavController$NavHostControllerKt__NavHostController_androidKt`(target as Context)
            }

            4 -> {
                // Keeps only back stack entries whose destination uses the navigator named
                // "composable", in stack order. The result is a new list, which is empty when the
                // stack is empty or holds no such entries.
                val backStack = (target as State<*>).value as List<*>
                return ArrayList<Any?>().also { acc ->
                    for (e in backStack) if ((e as NavBackStackEntry).destination.navigatorName == "composable") acc.add(e)
                }
            }

            5 -> {
                val owner = target as SavedStateRegistryOwner
                // Adds a new Recreator observer to the owner's lifecycle on every call, so
                // invoking this twice registers two observers.
                owner.lifecycle.addObserver(Recreator(owner, 0))
                return Unit
            }

            6 -> {
                @Suppress("UNCHECKED_CAST")
                val launcher = target as ManagedActivityResultLauncher<Intent, *>
                // Starts a phone-contact pick through the result launcher. If no installed app
                // handles ACTION_PICK, the exception is swallowed and the branch returns with
                // nothing launched.
                try {
                    launcher.launch(
                        Intent(
                            Intent.ACTION_PICK,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    // no app available to pick a contact
                }
                return Unit
            }

            7 -> {
                // A null activity makes this a no-op; otherwise moveTaskToBack(true) sends the
                // whole task to the background without finishing the activity.
                val activity = target as Activity?
                activity?.moveTaskToBack(true)
                return Unit
            }

            // A null dispatcher is ignored; otherwise the back press is routed through the
            // dispatcher's registered callbacks.
            8 -> {
                (target as OnBackPressedDispatcher?)?.onBackPressed()
                return Unit
            }

            9 -> {
                val vm = target as HomeVm
                // The flag is set before the coroutine is launched, so a second call while it is
                // still true starts no extra job. This branch never clears the flag.
                if (!vm.refreshing) {
                    vm.refreshing = true
                    JobKt.`launch$default`(ViewModelKt.getViewModelScope(vm), null, `HomeVm$refresh$1`(vm, null), 3)
                }
                return Unit
            }

            10 -> {
                ((target as Request).method as `NavKt$$ExternalSyntheticLambda10`).invoke(null, null)
                return Unit
            }

            // Kind 11 returns a fresh iterator over the captured array; kind 12 returns the target
            // itself unchanged.
            11 -> return (target as Array<*>).iterator()
            12 -> return target
            13 -> {
                val serializer = target as PolymorphicSerializer<*>
                // Builds an open polymorphic descriptor with no type parameters, then wraps it in
                // a ContextDescriptor tied to the serializer's base class.
                val descriptor = SetsKt.buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    PolymorphicKind.OPEN,
                    arrayOf<SerialDescriptor>(),
                    `FormatKt$$ExternalSyntheticLambda0`(18, serializer)
                )
                return ContextDescriptor(descriptor, serializer.baseClass)
            }

            14 -> {
                val typeArguments = target as ArrayList<*>
                // Reads the classifier of the first type argument; an empty list throws
                // IndexOutOfBoundsException.
                return (((typeArguments.get(0) as KTypeWrapper).origin.origin).classifier)
            }

            else -> {
                // Hashes the descriptor together with its type-parameter descriptors.
                val descriptor = target as SerialDescriptorImpl
                val typeParameters = descriptor.typeParametersDescriptors
                return (TuplesKt.hashCodeImpl(descriptor, typeParameters))
            }
        }
    }
}
