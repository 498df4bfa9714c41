/*
 * Supplies a starting value, chosen by classId, each time it is invoked as a no-argument function.
 * Most ids create a new Compose mutable state holding false, null, an empty string, or a starting
 * enum or form. Other ids return a view-model factory, Unit or null, or throw when a composition
 * local is absent. The state-producing ids build a fresh state on every call, so a caller that
 * needs one shared state must keep the result.
 */
package id.alvanex.agen.ui

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.navigation.internal.NavBackStackEntryImpl

import id.alvanex.agen.ui.components.HomeTab
import id.alvanex.agen.ui.f01.NewPinFor
import id.alvanex.agen.ui.f01.PinMode
import id.alvanex.core.api.RegisterForm

class InitialValues(val classId: Int) : () -> Any? {
    override fun invoke(): Any? =
        when (classId) {
            0 -> mutableStateOf(false)
            // error() throws IllegalStateException, so this id never returns a value.
            1 -> error("CompositionLocal LocalLifecycleOwner not present")
            2 -> null
            3 -> SavedStateViewModelFactory()
            4 ->
                run {
                    val builder = InitializerViewModelFactoryBuilder()
                    // Registers one initializer that builds the saved-state view model from the
                    // SavedStateHandle of the creation extras it receives; build() then turns the
                    // registration into a factory.
                    builder.addInitializer(NavBackStackEntryImpl.SavedStateViewModel::class) {
                        NavBackStackEntryImpl.SavedStateViewModel(savedStateHandle = createSavedStateHandle())
                    }
                    builder.build()
                }
            5 -> error("CompositionLocal LocalSavedStateRegistryOwner not present")
            6 -> mutableStateOf(false)
            7 -> Unit
            8 -> null
            9 -> mutableStateOf(false)
            10 -> mutableStateOf(HomeTab.Transaksi)
            11 -> mutableStateOf(null)
            12 -> mutableStateOf("")
            13 -> mutableStateOf("")
            14 -> mutableStateOf(PinMode.Ticket)
            // Five empty strings give a blank registration form.
            15 -> mutableStateOf(RegisterForm("", "", "", "", ""))
            16 -> mutableStateOf(null)
            17 -> mutableStateOf("")
            18 -> mutableStateOf(NewPinFor.Register)
            19 -> mutableStateOf("")
            20 -> mutableStateOf(false)
            21 -> mutableStateOf(null)
            22 -> mutableStateOf(null)
            23 -> mutableStateOf(null)
            24 -> mutableStateOf(null)
            25 -> mutableStateOf(null)
            26 -> mutableStateOf(null)
            27 -> mutableStateOf(null)
            28 -> mutableStateOf(false)
            else -> mutableStateOf(null)
        }
}
