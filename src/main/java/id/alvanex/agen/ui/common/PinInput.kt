package id.alvanex.agen.ui.common

import androidx.compose.runtime.MutableState

/**
 * Input callback shared by the PIN screens:
 *  - classId 0 → appends a typed key to the PIN in [state]; once 6 keys are in, the PIN is
 *    cleared and handed to [onValue]
 *  - other     → resets the flag in [state] to false and hands the value to [onValue]
 */
class PinInput(
    private val onValue: (String) -> Unit,
    private val state: MutableState<*>,
    private val classId: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?) {
        when (classId) {
            0 -> {
                val key = input as Char
                val f = state as MutableState<String>
                // Keys past the sixth are dropped, so the PIN never grows beyond 6 characters.
                if (f.value.length < 6) {
                    f.value = f.value + key
                    if (f.value.length == 6) {
                        val completed = f.value
                        // The PIN is emptied before onValue runs, so the callback sees an empty
                        // buffer.
                        f.value = ""
                        onValue(completed)
                    }
                }
            }
            else -> {
                val value = input as String
                (state as MutableState<Boolean>).value = false
                onValue(value)
            }
        }
    }
}
