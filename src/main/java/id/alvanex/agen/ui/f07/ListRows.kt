/*
 * Renders a list of recent items as rows in a Column, choosing the row composable by kind: 0 for
 * transfers, 1 for mutations, any other value for announcements. The list is untyped, so each
 * element is cast to the type that kind implies.
 */
package id.alvanex.agen.ui.f07

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import id.alvanex.agen.ui.common.SpRow
import id.alvanex.agen.ui.f03.MutationRow
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.api.Announcement
import id.alvanex.core.api.Mutation
import id.alvanex.core.api.Transfer

/**
 * kind and recent must agree: an element of another type makes the cast throw ClassCastException
 * during composition.
 */
private class ListRows(private val kind: Int, private val recent: List<Any?>) :
    @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        when (kind) {
            0 -> {
                recent.forEachIndexed { i, it ->
                    val t = (it as Transfer)
                    // The i > 0 check puts dividers only between rows, so three rows get two
                    // dividers and an empty list draws nothing.
                    if (i > 0) HorizontalDivider(color = SpColor.Border)
                    TransferRow(t)
                }
            }

            1 -> {
                recent.forEachIndexed { i, it ->
                    val m = (it as Mutation)
                    if (i > 0) HorizontalDivider(color = SpColor.Border)
                    MutationRow(m)
                }
            }

            else -> {
                recent.forEachIndexed { i, it ->
                    val row = (it as Announcement)
                    if (i > 0) HorizontalDivider(color = SpColor.Border)
                    // Disturbances get the warning icon, danger accent and an Aktif badge; other
                    // announcements get the campaign icon, info accent and no badge.
                    SpRow(
                        title = row.title,
                        body = row.body,
                        leading = if (row.disturbance) "warning" else "campaign",
                        accent = if (row.disturbance) SpTone.Danger else SpTone.Info,
                        badge = if (row.disturbance) "Aktif" else null,
                        badgeTone = SpTone.Danger,
                        plain = false,
                        onClick = null,
                    )
                }
            }
        }
    }

}
