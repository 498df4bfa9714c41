package id.alvanex.agen.ui.common

import id.alvanex.core.api.ApiError

/**
 * State of a single remote call: whether it is in flight, running slow, or why it failed.
 */
data class Call(
    val busy: Boolean = false,
    val slow: Boolean = false,
    val failure: Failure? = null,
) {
    /** The server rejection, if any — null when it failed offline or succeeded. */
    val error: ApiError?
        get() = (failure as? Failure.Rejected)?.error
}
