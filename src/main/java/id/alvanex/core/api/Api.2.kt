package id.alvanex.core.api

import kotlinx.serialization.json.Json

/** JSON single-source: abaikan key asing, tanpa null eksplisit, nilai default ikut terkirim. */
val JSON: Json = Json {
    // Unknown server fields would otherwise fail decoding.
    ignoreUnknownKeys = true
    // Null properties are left out of encoded JSON.
    explicitNulls = false
    encodeDefaults = true
}

/** Backoff retry: 1s → 2s. */
val RETRY_DELAYS_MS = longArrayOf(1_000, 2_000)
