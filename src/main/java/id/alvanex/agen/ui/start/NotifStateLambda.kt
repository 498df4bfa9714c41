/*
 * Setter that writes its argument into the captured state, cast to Boolean or HomeTab by classId.
 */
package id.alvanex.agen.ui.start

import androidx.compose.runtime.MutableState
import id.alvanex.agen.ui.components.HomeTab
import id.alvanex.core.thousands

// synthetic lambdas for remembered MutableState setters.
internal class NotifStateLambda(private val state: MutableState<Any?>, private val classId: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        // Other ids keep only digits: "1.250x" passes 1250 to thousands(). Text with no digits, or
        // too many for a Long, stores "".
        when (classId) {
            2 -> state.value = p1 as Boolean
            1 -> state.value = p1 as HomeTab
            3 -> state.value = p1 as Boolean
            0 -> state.value = p1 as Boolean
            else -> state.value = (p1 as String).filter(Char::isDigit).toLongOrNull()?.thousands() ?: ""
        }
    }
}
