package id.alvanex.core.api

/** Token tersimpan di sisi klien. */
data class StoredTokens(
    val access: String,
    val refresh: String,
    val accessExpiresAtMs: Long,   // epoch ms saat access berakhir
)
