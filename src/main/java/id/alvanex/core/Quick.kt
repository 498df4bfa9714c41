package id.alvanex.core

// Value parsing for quick-pay input.
object Quick {
    // Runs of dots and whitespace separate values.
    val SPLIT = Regex("""([.\s]+)""")

    // A PIN is exactly six digits.
    val PIN = Regex("^\\d{6}$")

    // Accepted lengths of a PLN customer number.
    val PLN_LEN = 11..12
}
