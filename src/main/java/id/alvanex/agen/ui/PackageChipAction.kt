package id.alvanex.agen.ui

import id.alvanex.agen.ui.components.PackageFilter
import id.alvanex.core.Packages

/** One filter chip's click in a package list: kind 1 picks [value] as the quota, 2 as the period. */
class PackageChipAction(
    private val onChange: (PackageFilter) -> Unit,
    private val filter: PackageFilter,
    private val value: Any,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> onChange(filter.copy(quota = value as Packages.Quota))
            else -> onChange(filter.copy(period = value as Packages.Period))
        }
    }
}
