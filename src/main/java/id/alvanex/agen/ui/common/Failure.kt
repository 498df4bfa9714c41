package id.alvanex.agen.ui.common

import id.alvanex.core.api.ApiError

/**
 * Why a call failed: the device couldn't reach the server at all, or the server
 * rejected the call with its own [ApiError].
 */
sealed interface Failure {
    /** No server response reached us. */
    data object Offline : Failure

    /** Server rejection, with its HTTP status and its [ApiError]. */
    data class Rejected(val http: Int, val error: ApiError) : Failure
}
