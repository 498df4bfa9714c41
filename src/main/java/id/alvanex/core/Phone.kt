package id.alvanex.core

// Phone-number validation and formatting.
object Phone {
    enum class Check { Incomplete, Invalid }

    // Indonesian mobile number: 0, 62 or +62 prefix, then 8 and 8–11 more digits.
    val pattern = Regex("""^(\+?62|0)8\d{8,11}$""")

    // A number still being typed that may yet become a valid mobile number.
    val partial = Regex("""^(0|\+|\+?6|\+?62|(0|\+?62)8\d{0,7})$""")

    // Display form: the chunks joined by spaces.
    fun group(display: String): String = display.chunked(1).joinToString(" ")

    // The 0-prefixed form of the input, with spaces and dashes removed, if it is a complete valid
    // Indonesian mobile number, else null.
    fun normalize(input: String): String? {
        // Separators are removed before matching, so "0812-3456 7890" is checked as
        // "081234567890".
        val s = input.replace(" ", "").replace("-", "")
        // A number still being typed fails here and gives null.
        if (!pattern.matches(s)) return null
        return when {
            // Both 62 forms map to the 0 form: "+6281234567890" becomes "081234567890".
            s.startsWith("+62") -> "0" + s.substring(3)
            s.startsWith("62") -> "0" + s.substring(2)
            else -> s
        }
    }

    // Hyphen-joined form, with a leading 62 replaced by 0.
    fun wa(n: String): String =
        (if (n.startsWith("62")) "0" + n.drop(2) else n).chunked(1).joinToString("-")
}
