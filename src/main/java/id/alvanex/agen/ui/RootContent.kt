/*
 * Holds one composable class whose untyped constructor slots are cast according to kind. For kind
 * 0 the slots are the global-event StateFlow, the screen content and the GlobalActions. For the
 * chip kinds they are the change callback, the current PackageFilter and the list of options.
 */
package id.alvanex.agen.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import id.alvanex.agen.MainActivity
import id.alvanex.agen.ui.components.Chip
import id.alvanex.agen.ui.components.PackageFilter
import id.alvanex.agen.ui.components.ClearPackageFilter
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.core.Packages
import id.alvanex.core.api.GlobalEvent
import kotlinx.coroutines.flow.StateFlow

/**
 * Isi komposabel: 0 layar utama dengan dialog event global; 1 chip filter kuota;
 * lainnya chip filter masa aktif.
 */
internal class RootContent(
    private val global: Any,
    private val content: Any,
    private val actions: Any,
    private val kind: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (kind) {
            // ── layer overlay: lapisan event global di atas layar apa pun ──────
            0 -> {
                // collectAsState recomposes this block on every emission, so a null event hides
                // the dialog and a new event shows it.
                val event by (global as StateFlow<GlobalEvent?>).collectAsState()
                val globalActions = actions as GlobalActions
                Box(Modifier.fillMaxSize().background(SpColor.Bg)) {
                    (content as @Composable () -> Unit)()
                    // The dialog is drawn after the content inside the Box, so it sits above the
                    // screen. The maintenance effect below is keyed on the event, restarts only
                    // for a new value, and is cancelled once the condition turns false.
                    event?.let { GlobalDialog(it, globalActions) }
                    // Maintenance: cek ulang tiap menit sampai selesai
                    if (event is GlobalEvent.Maintenance) LaunchedEffect(event) { (globalActions as MainActivity).watchMaintenance() }
                }
            }
            1 -> {
                val onChange = global as (PackageFilter) -> Unit
                val filter = content as PackageFilter
                // "Semua" is selected while quota is null. Handlers are keyed on the filter, so a
                // new filter rebuilds them. Option chips also key on the ordinal, and quota chips
                // pass clear tag 0 and chip tag 1.
                Chip(
                    label = "Semua",
                    selected = filter.quota == null,
                    onClick = remember(onChange, filter) { ClearPackageFilter(0, onChange, filter) },
                )
                (actions as List<Packages.Quota>).forEach { quota ->
                    Chip(
                        label = quota.label,
                        selected = filter.quota == quota,
                        onClick = remember(onChange, filter, quota.ordinal) { PackageChipAction(onChange, filter, quota, 1) },
                    )
                }
            }
            else -> {
                val onChange = global as (PackageFilter) -> Unit
                val filter = content as PackageFilter
                // This mirrors the quota branch but uses filter.period, with clear tag 1 and chip
                // tag 2.
                Chip(
                    label = "Semua",
                    selected = filter.period == null,
                    onClick = remember(onChange, filter) { ClearPackageFilter(1, onChange, filter) },
                )
                (actions as List<Packages.Period>).forEach { period ->
                    Chip(
                        label = period.label,
                        selected = filter.period == period,
                        onClick = remember(onChange, filter, period.ordinal) { PackageChipAction(onChange, filter, period, 2) },
                    )
                }
            }
        }
    }
}
