/*
 * Writes a fixed value into a Compose MutableState when invoked, with classId choosing false,
 * true, null, the Transaksi home tab, or the current String minus its last character.
 */
package id.alvanex.agen.ui

import androidx.compose.runtime.MutableState

import id.alvanex.agen.ui.components.HomeTab

class FixedStateSetter(
    @JvmField val state: MutableState<*>,
    @JvmField val classId: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        val tab = HomeTab.Transaksi
        @Suppress("UNCHECKED_CAST")
        val state = state as MutableState<Any?>
        // Any id of 17 or above falls to the else branch and sets true.
        when (classId) {
            0 -> state.value = false
            1 -> state.value = false
            // The value is cast to String without a check, so any other type throws
            // ClassCastException; "abc" becomes "ab".
            2 -> state.value = (state.value as String).dropLast(1)
            3 -> state.value = tab
            4 -> state.value = tab
            5 -> state.value = null
            6 -> state.value = null
            7 -> state.value = false
            8 -> state.value = true
            9 -> state.value = false
            10 -> state.value = false
            11 -> state.value = true
            12 -> state.value = false
            13 -> state.value = true
            14 -> state.value = true
            15 -> state.value = false
            16 -> state.value = false
            else -> state.value = true
        }
        return Unit
    }
}
