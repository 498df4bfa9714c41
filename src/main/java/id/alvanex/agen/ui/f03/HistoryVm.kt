/*
 * Keeps the transaction history screen's state: filters, the shown list, the paging cursor, the
 * unknown count, the cached catalog and the offline snapshot time. Each load builds query
 * parameters from the filters and cursor and passes a call to app.trx.list to launchCall. On
 * success the page replaces or extends the list, and a first page under default filters is also
 * saved to the store. On failure, a first-page load under default filters shows the saved page
 * instead and marks it stale.
 */
package id.alvanex.agen.ui.f03

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import id.alvanex.agen.SinarApp
import id.alvanex.agen.platform.HISTORY
import id.alvanex.agen.platform.HISTORY_AT
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.WIB
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.JSON
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Trx
import id.alvanex.core.api.TrxPage
import id.alvanex.core.instantOrNull
import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.launch

class HistoryVm(app: SinarApp) : SpViewModel(app) {
    var status by mutableStateOf(StatusFilter.All)
    var range by mutableStateOf(Range.Today)

    /**
     * Stays null until a page arrives, and is reset to null when a reload cannot keep the old
     * list.
     */
    var items by mutableStateOf<List<Trx>?>(null)
    /**
     * Cursor for the next page; when it is null, an append load returns before any request.
     */
    var next by mutableStateOf<String?>(null)

    var unknownCount by mutableStateOf(0)

    // Katalog dari cache lokal.
    var catalog by mutableStateOf<Catalog?>(null)

    // Waktu snapshot riwayat yang ditampilkan saat offline; null = data live.
    var staleAt by mutableStateOf<Instant?>(null)

    init {
        viewModelScope.launch {
            catalog = app.store.catalog()?.first
        }
        load(append = false)
    }

    /**
     * True only for All status with the Today range; only this combination is cached and keeps its
     * list during a reload.
     */
    val default: Boolean get() = status == StatusFilter.All && range == Range.Today

    /** Filter setters: each reloads from the first page. */
    fun pick(s: StatusFilter) { status = s; load(append = false) }
    fun pick(r: Range) { range = r; load(append = false) }

    fun load(append: Boolean) {
        // An append needs a stored cursor, while a fresh load sends none.
        val cursor = if (append) next ?: return else null
        val today = LocalDate.now(WIB)
        val params = buildMap {
            status.api?.let { put("status", it) }
            // The from date is today minus range.days in WIB, so a days value of 0 makes from
            // equal to to.
            put("from", today.minusDays(range.days.toLong()).toString())
            put("to", today.toString())
            if (cursor != null) put("cursor", cursor)
        }
        // Daftar lama hanya dipertahankan untuk filter default yang bukan snapshot offline.
        if (!append) {
            items = if (default && staleAt == null) items else null
        }
        launchCall(
            { app.trx.list(params) },
            { res ->
                when (res) {
                    is Outcome.Ok -> {
                        val p = res.value
                        // orEmpty lets an append work even if the list was cleared to null.
                        items = if (append) (items.orEmpty() + p.items) else p.items
                        next = p.nextCursor
                        unknownCount = p.unknownCount
                        // Keberhasilan = ngehubungin server berhasil, jadi staleness balik ke live.
                        staleAt = null
                        // Cache hanya filter default + halaman pertama.
                        if (default && !append) {
                            // The page and its save time are written in a separate coroutine,
                            // after the screen state is already updated.
                            viewModelScope.launch {
                                val page = res.value
                                val at = Instant.now().toString()
                                app.store.edit { prefs ->
                                    prefs[HISTORY] = JSON.encodeToString(TrxPage.serializer(), page)
                                    prefs[HISTORY_AT] = at
                                }
                            }
                        }
                    }
                    else -> {
                        // Only fall back to the cached snapshot for a first-page load,
                        // not while paging through an already shown list.
                        if (!append) {
                            // default is read when this coroutine runs; if no history is stored,
                            // the cleared or previous list is left as it is.
                            viewModelScope.launch {
                                if (default) {
                                    app.store.history()?.let { (page, at) ->
                                        items = page.items
                                        unknownCount = page.unknownCount
                                        // The snapshot time comes from the stored string.
                                        staleAt = instantOrNull(at)
                                    }
                                }
                            }
                        }
                    }
                }
            },
        )
    }
}
