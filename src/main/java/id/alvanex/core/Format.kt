package id.alvanex.core

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Zona waktu WIB (Asia/Jakarta). */
val WIB: ZoneId = ZoneId.of("Asia/Jakarta")

/** Jam gaya Indonesia: "07.14" — titik, bukan titik dua. */
val CLOCK = DateTimeFormatter.ofPattern("HH.mm")

/** Tanggal: "11 Jul 2026". Titik singkatan bulan dipangkas di [date]. */
val DATE = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.forLanguageTag("id-ID"))

fun clock(t: Instant): String = t.atZone(WIB).format(CLOCK)
fun date(t: Instant): String = t.atZone(WIB).format(DATE).replace(".", "")

/** Parser ISO-8601; null bila input null atau tidak valid. */
fun instantOrNull(s: String?): Instant? = s?.let { runCatching { Instant.parse(it) }.getOrNull() }

/** Menerima "Rp125.000" dan sejenisnya: hanya rupiah utuh, paling banyak 15 digit. */
fun parseRupiah(input: String): Long? {
    val clean = input.replace("Rp", "", ignoreCase = true).replace(".", "").replace(" ", "")
    // Fifteen digits stay below the Long limit, so toLong cannot overflow; commas and other
    // characters are rejected below.
    if (clean.isEmpty() || clean.length > 15) return null
    if (clean.any { !it.isDigit() }) return null
    return clean.toLong()
}

/** Rupiah dengan pemisah ribuan titik, mis. "Rp125.000" atau "-Rp5.000". */
fun Long.rupiah(): String = if (this < 0) "-Rp${thousands(-this)}" else "Rp${thousands(this)}"

/** Angka utuh dengan pemisah ribuan titik; tanda minus dipertahankan. */
fun thousands(value: Long): String {
    val text = (if (value < 0) -value else value).toString()
    val out = StringBuilder(text.length + text.length / 3 + 1)
    for ((index, ch) in text.withIndex()) {
        val fromEnd = text.length - index
        // A dot goes before each digit whose remaining count is a multiple of three, e.g. "125000"
        // becomes "125.000".
        if (index > 0 && fromEnd % 3 == 0) out.append('.')
        out.append(ch)
    }
    return if (value < 0) "-$out" else out.toString()
}

/** Kode singkat transaksi, mis. "AGEN-7K2Q9M". Untuk UUID: 32 bit dari digit hex
 *  ke-20..27 digeser 2 menjadi 30 bit, lalu dipetakan ke base32 (A-Z, 2-7),
 *  6 karakter. Selain UUID: 6 karakter terakhir, huruf besar. */
fun shortId(id: String, prefix: String?): String {
    val hex = id.replace("-", "")
    return if (hex.length == 32 && hex.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) {
        // Digits 20..27 give 32 bits (at most 0xFFFFFFFF, still positive in a Long); shifting
        // right by 2 leaves 30 bits, exactly six 5-bit base32 characters.
        val bits = hex.substring(20, 28).toLong(16) ushr 2
        val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
        val encoded = buildString {
            // Index 0 takes bits 25..29, index 5 takes bits 0..4, so the most significant group
            // comes first.
            repeat(6) { index ->
                val code = (bits shr (5 * (5 - index))) and 31
                append(alphabet[code.toInt()])
            }
        }
        "$prefix-$encoded"
    } else {
        "$prefix-${id.takeLast(6.coerceAtMost(id.length)).uppercase()}"
    }
}

/** Teks batas waktu: "pukul 10.00" untuk hari ini, "besok pukul 10.00" untuk besok,
 *  selain itu dengan tanggal lengkap. */
fun Instant.until(now: Instant = Instant.now()): String {
    val due = atZone(WIB)
    val today = now.atZone(WIB)
    val dueDate = due.toLocalDate()
    val todayDate = today.toLocalDate()
    val stamp = clock(this)
    // Compares calendar days in WIB rather than elapsed hours, so a past time earlier today still
    // reads "pukul".
    return when (dueDate) {
        todayDate -> "pukul $stamp"
        todayDate.plusDays(1) -> "besok pukul $stamp"
        else -> "${date(this)} pukul $stamp"
    }
}

/** Both call styles are used: t.clock(), t.date(), s.instantOrNull(), rupiah(v), v.thousands(), id.shortId(prefix). */
@JvmName("clockExt") fun Instant.clock(): String = clock(this)
@JvmName("dateExt") fun Instant.date(): String = date(this)
@JvmName("instantOrNullExt") fun String?.instantOrNull(): Instant? = instantOrNull(this)
@JvmName("rupiahOf") fun rupiah(value: Long): String = value.rupiah()
@JvmName("thousandsExt") fun Long.thousands(): String = thousands(this)
@JvmName("shortIdExt") fun String.shortId(prefix: String?): String = shortId(this, prefix)
