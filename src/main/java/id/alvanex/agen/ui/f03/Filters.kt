package id.alvanex.agen.ui.f03

/** History status filter; [api] is the `status` query value (null = every status). */
enum class StatusFilter(val api: String?, val label: String) {
    All(null, "Semua"),
    Success("success", "Berhasil"),
    Processing("processing", "Diproses"),
    Unknown("unknown", "Sedang dicek"),
    Failed("failed", "Gagal"),
    Reversed("reversed", "Dibatalkan"),
}

/** History date range: from [days] days before today (WIB) up to today. */
enum class Range(val days: Int, val label: String) {
    Today(0, "Hari ini"),
    Week(7, "7 hari"),
    Month(30, "30 hari"),
}
