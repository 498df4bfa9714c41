package id.alvanex.core

import java.util.Locale

// Classifies packages by period and quota from their names alone; products that can't be
// classified get null.
object Packages {
    enum class Period(val label: String) { Daily("Harian"), Weekly("Mingguan"), Monthly("Bulanan"), Longer("> 1 bulan") }
    enum class Quota(val label: String) { UpTo1("≤ 1 GB"), To5("1–5 GB"), To15("5–15 GB"), Over15("> 15 GB"), Unlimited("Unlimited") }

    data class Info(val quotaMb: Double?, val unlimited: Boolean, val days: Int?)

    /**
     * Only uppercase units match, since this pattern does not ignore case.
     */
    val SIZE = Regex("""(\d+(?:[.,]\d+)?)\s*(GB|MB)\b""")
    val DAYS = Regex("""(\d+)\s*(?:HARI|HR)\b""")
    val UNLIMITED = Regex("""\bUNLIMITED\b""")

    fun info(name: String): Info = Info(
        quotaMb = SIZE.findAll(name).map { m ->
            val n = m.groupValues[1].replace(',', '.').toDouble()
            /**
             * Sizes are kept in MB with 1 GB = 1024 MB, so "1,5GB" gives 1536; when several sizes
             * appear, the largest is used.
             */
            if (m.groupValues[2].equals("GB", true)) n * 1024 else n
        }.maxOrNull(),
        unlimited = UNLIMITED.containsMatchIn(name),
        days = DAYS.findAll(name).map { it.groupValues[1].toInt() }.maxOrNull(),
    )

    /**
     * The longest day count decides; zero days fits no range and gives null.
     */
    fun period(i: Info): Period? = when (val d = i.days) {
        null -> null
        in 1..3 -> Period.Daily
        in 4..14 -> Period.Weekly
        in 15..35 -> Period.Monthly
        in 36..Int.MAX_VALUE -> Period.Longer
        else -> null
    }

    fun quota(i: Info): Quota? = when {
        // Unlimited wins even when a size is also given.
        i.unlimited -> Quota.Unlimited
        i.quotaMb == null -> null
        // Bounds are inclusive: exactly 1 GB (1024 MB) is UpTo1, and exactly 5 GB is To5.
        i.quotaMb <= 1024 -> Quota.UpTo1
        i.quotaMb <= 5 * 1024 -> Quota.To5
        i.quotaMb <= 15 * 1024 -> Quota.To15
        else -> Quota.Over15
    }

    // Splits a name into lowercase tokens: digit/letter boundaries and any character other than
    // letters, digits and dots separate tokens, and surrounding dots are trimmed.
    fun tokens(s: String): ArrayList<String> =
        s.lowercase().replace(',', '.')
            .replace(SPLIT, " ")
            .split(NOT_WORD)
            .map { it.trim('.') }
            .filter { it.isNotEmpty() }
            // Only grouped-thousands `1.000` (3-digit groups) is stripped; 2-digit (`6.50`) is a decimal, kept.
            .map { if (THOUSANDS.matches(it)) it.replace(".", "") else it }
            .toCollection(ArrayList())

    val SPLIT = Regex("""(?<=\d)(?=[a-z])|(?<=[a-z])(?=\d)""")
    val NOT_WORD = Regex("""[^a-z0-9.]+""")
    val NUMBER = Regex("""\d+(?:\.\d+)?""")
    /**
     * "1.000.000" matches and becomes "1000000".
     */
    val THOUSANDS = Regex("""\d{1,3}(?:\.\d{3})+""")
}
