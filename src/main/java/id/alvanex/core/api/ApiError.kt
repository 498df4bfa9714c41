package id.alvanex.core.api

import id.alvanex.core.ErrorCatalog
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/** error.{code,message,details,retryable,ref} + fields (validasi per-field). */
@Serializable
data class ApiError(
    val code: String,
    val message: String = "",
    val details: JsonObject? = null,
    val retryable: Boolean = false,
    val ref: String? = null,
    val fields: Map<String, String>? = null,
) {
    /** Detail tambahan dari objek details, sebagai teks. */
    fun detail(key: String): String? = details?.get(key)?.jsonPrimitive?.content

    /** Kalimat siap-tampil; fallback ke katalog token bila message kosong. */
    val text: String
        get() = message.ifBlank { ErrorCatalog.ENTRIES[code]?.text ?: "Layanan sedang gangguan. Coba lagi beberapa saat lagi." }
}
