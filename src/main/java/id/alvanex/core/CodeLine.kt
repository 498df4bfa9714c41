/*
 * Groups a category, a label and a list of codes into one value whose equality compares all three.
 */
package id.alvanex.core

/**
 * Because codes is typed List<*>, readers get each element only as Any? and must check or cast it
 * themselves.
 */
data class CodeLine(
    val category: String,
    val label: String,
    val codes: List<*>,
)
