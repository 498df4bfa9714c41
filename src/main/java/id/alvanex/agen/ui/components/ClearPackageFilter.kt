package id.alvanex.agen.ui.components

class ClearPackageFilter(
    private val classId: Int,
    private val onChange: (PackageFilter) -> Unit,
    private val filter: PackageFilter,
) : () -> Unit {
    // 0 clears the quota filter, any other id clears the period filter.
    override fun invoke() {
        // copy keeps the query and the other field, so each call clears exactly one field.
        when (classId) {
            0 -> onChange(filter.copy(quota = null))
            else -> onChange(filter.copy(period = null))
        }
    }
}
