/*
 * Package search criteria: an empty query and no quota or period by default.
 */
package id.alvanex.agen.ui.components

import id.alvanex.core.Packages.Period
import id.alvanex.core.Packages.Quota

data class PackageFilter(
    val query: String = "",
    val quota: Quota? = null,
    val period: Period? = null,
)
