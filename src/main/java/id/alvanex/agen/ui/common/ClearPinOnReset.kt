package id.alvanex.agen.ui.common

import androidx.compose.runtime.MutableState

/** Clear [pin] when [error] or [resetKey] is non-null. */
fun clearPinOnReset(error: String?, resetKey: Any?, pin: MutableState<String>) {
    // Either signal empties the PIN; it is kept only when both are null.
    if (error != null || resetKey != null) pin.value = ""
}
