package id.alvanex.core.api

import java.io.IOException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonElement

/** Jawaban dari satu panggilan API. [Rejected] membawa kode HTTP dan [ApiError];
    [NoAnswer] hanya kegagalan transport. */
sealed interface Outcome<out T> {
    /**
     * The value may be null, so Ok alone does not guarantee a payload.
     */
    data class Ok<out T>(val value: T) : Outcome<T>
    data class Rejected(val http: Int, val error: ApiError) : Outcome<Nothing>
    data class NoAnswer(val cause: IOException) : Outcome<Nothing>
}

/** Maps the value of an [Outcome.Ok]; a rejection or a lost answer passes through unchanged. */
inline fun <T, R> Outcome<T>.map(f: (T) -> R): Outcome<R> = when (this) {
    is Outcome.Ok -> Outcome.Ok(f(value))
    is Outcome.Rejected -> this
    is Outcome.NoAnswer -> this
}

/** Decodes the JSON of an [Outcome.Ok]; a body that does not fit counts as a broken answer. */
fun <T> Outcome<*>.decode(ser: KSerializer<T>): Outcome<T> = when (this) {
    is Outcome.Ok -> try {
        Outcome.Ok(JSON.decodeFromJsonElement(ser, value as JsonElement))
    } catch (e: SerializationException) {
        Outcome.NoAnswer(IOException("respons rusak", e))
    } catch (e: IllegalArgumentException) {
        Outcome.NoAnswer(IOException("respons rusak", e))
    }
    is Outcome.Rejected -> this
    is Outcome.NoAnswer -> this
}

/** Drops the body of an [Outcome.Ok]. */
fun Outcome<*>.unit(): Outcome<Unit> = map { }
