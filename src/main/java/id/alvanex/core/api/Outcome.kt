package id.alvanex.core.api

import java.io.IOException

/** Jawaban dari satu panggilan API. [Rejected] membawa kode HTTP dan [ApiError];
    [NoAnswer] hanya kegagalan transport. */
internal sealed interface Outcome {
    /**
     * The value may be null, so Ok alone does not guarantee a payload.
     */
    data class Ok(val value: Any?) : Outcome
    data class Rejected(val http: Int, val error: ApiError) : Outcome
    data class NoAnswer(val cause: IOException) : Outcome
}
