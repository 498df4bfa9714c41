package id.alvanex.agen.ui.f02

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import id.alvanex.agen.ui.components.SkelType
import id.alvanex.agen.ui.components.SpSkel

// Card content showing a one-row list skeleton while data loads.
val listSkeletonCard: @Composable ColumnScope.() -> Unit = {
    SpSkel(SkelType.List, 1)
}

/**
 * This is the same one-row list skeleton as listSkeletonCard, held as a separate lambda value.
 */
val listSkeletonCardAlt: @Composable ColumnScope.() -> Unit = {
    SpSkel(SkelType.List, 1)
}
