package id.alvanex.core

/** Status of a transaction as the server names it ([api]); the order of the entries is read by ordinal. */
enum class TrxStatus(val api: String, val label: String, val final: Boolean, val tone: Tone) {
    Created("created", "Dibuat", false, Tone.Pending),
    Processing("processing", "Diproses", false, Tone.Pending),
    Unknown("unknown", "Sedang dicek", false, Tone.Info),
    Success("success", "Berhasil", true, Tone.Success),
    Failed("failed", "Gagal", true, Tone.Danger),
    Reversed("reversed", "Dibatalkan", true, Tone.Muted),
}
