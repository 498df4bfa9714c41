package id.alvanex.agen.ui.common

import androidx.compose.runtime.MutableState

/** Clear [first] when [error] is non-null. */
fun clearFirstOnError(error: String?, first: MutableState<String?>) {
    // Any non-null error, even an empty one, drops the first value.
    if (error != null) first.value = null
}
