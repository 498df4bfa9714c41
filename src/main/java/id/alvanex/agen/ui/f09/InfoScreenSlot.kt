/*
 * Renders the bodies of several screens from one class: the notification and announcement inbox,
 * the price list with its search, chips and product rows, the old- and new-PIN steps, the PIN
 * prompt for account deletion, and the settings rows. Callers invoke an instance from composable
 * content with one argument, and invoke branches on classId. vm and nav are untyped, and each branch casts them
 * to the type it expects, so a classId paired with the wrong arguments fails with a
 * ClassCastException during composition. The price list builds further instances of this class for
 * its product rows and its card body.
 */
package id.alvanex.agen.ui.f09

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.alvanex.agen.ui.common.CallBanner
import id.alvanex.agen.ui.common.LoadingSkel
import id.alvanex.agen.ui.common.NewPinEntry
import id.alvanex.agen.ui.common.PinEntry
import id.alvanex.agen.ui.components.CenterText
import id.alvanex.agen.ui.components.Chip
import id.alvanex.agen.ui.components.Chips
import id.alvanex.agen.ui.components.ListCard
import id.alvanex.agen.ui.components.ResultHead
import id.alvanex.agen.ui.components.Segment
import id.alvanex.agen.ui.components.SkelType
import id.alvanex.agen.ui.components.SpEmpty
import id.alvanex.agen.ui.components.SpField
import id.alvanex.agen.ui.components.SpPackageList
import id.alvanex.agen.ui.components.SpRow
import id.alvanex.agen.ui.components.SpSkel
import id.alvanex.agen.ui.components.SpSwitch
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.agen.ui.f02.opName
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Product
import id.alvanex.core.clock
import id.alvanex.core.date
import id.alvanex.core.instantOrNull
import id.alvanex.core.rupiah

/**
 * Composable slot bodies for the info, price list, PIN and settings screens.
 * [classId] selects which body runs; [vm] and [nav] hold what that body works on.
 */
class InfoScreenSlot(
    private val classId: Int,
    private val vm: Any?,
    private val nav: Any?,
) {

    /** Row slot for a single product of [catalog]. */
    constructor(nav: InfoNav, catalog: Catalog) : this(2, catalog, nav)

    /** Draws the body chosen by classId. */
    @Composable
    operator fun invoke(arg: Any?) {
        Content(arg)
    }

    /**
     * arg is only read by the product row branch, where it is the Product, and by the PIN branch,
     * where it is the ColumnScope used for weighted spacing. The other branches ignore it.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Content(arg: Any?) {
        when (classId) {
            0 -> {
                // Both tabs share this vm. tab selects which list is shown, and pick is handed to
                // the segment control to switch tabs.
                val vm = this.vm as InfoVm
                // The unread count is added to the first label only when positive, for example 3
                // unread gives "Notifikasi (3)" and 0 gives "Notifikasi".
                val tabs = listOf(
                    if (vm.unread > 0) "Notifikasi (${vm.unread})" else "Notifikasi",
                    "Pengumuman",
                )
                Segment(tabs, vm.tab, vm::pick)
                if (vm.tab == 0) {
                    val list = vm.inbox
                    // A failure only replaces the list while nothing has loaded yet. If inbox is
                    // already present, the old list stays on screen and the banner below reports
                    // the failed call.
                    if (list == null && vm.call.failure != null) {
                        SpEmpty(
                            "Notifikasi belum bisa dimuat",
                            "wifi_off",
                            "Periksa sinyal lalu coba lagi.",
                            "Coba Lagi",
                            vm::load,
                        )
                    } else if (list == null) {
                        // While inbox is null and no failure is recorded, LoadingSkel gets the
                        // call state and a count of 4.
                        LoadingSkel(vm.call, 4)
                    } else if (list.isEmpty()) {
                        SpEmpty(
                            "Belum ada notifikasi",
                            "notifications",
                            "Kabar transaksi, saldo masuk, dan info dari Lintas Niaga akan tampil di sini.",
                        )
                    } else {
                        ListCard {
                            // A divider goes before every row except the first, so n items get n -
                            // 1 dividers.
                            list.forEachIndexed { i, n ->
                                if (i > 0) HorizontalDivider(color = SpColor.Border)
                                Notice(n, nav as InfoNav)
                            }
                        }
                    }
                } else {
                    val news = vm.news
                    // Unlike the inbox, announcements have no failure state here. A null list
                    // always shows the three-row skeleton.
                    if (news == null) {
                        SpSkel(SkelType.List, 3)
                    } else if (news.isEmpty()) {
                        SpEmpty("Belum ada pengumuman", "campaign")
                    } else {
                        ListCard {
                            news.forEachIndexed { i, a ->
                                if (i > 0) HorizontalDivider(color = SpColor.Border)
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 14.dp, vertical = 12.dp),
                                ) {
                                    Text(
                                        text = a.title,
                                        style = SpText.Body.copy(fontWeight = FontWeight.SemiBold),
                                    )
                                    Text(
                                        text = a.body,
                                        style = SpText.Body,
                                        color = SpColor.MutedFg,
                                    )
                                }
                            }
                        }
                    }
                }
                // Checks inbox whatever the selected tab is. While inbox is null, the skeleton or
                // the failure empty state already covers the call state, so the banner only adds
                // to a loaded list.
                if (vm.inbox != null) CallBanner(vm.call)
            }
            1 -> {
                val vm = this.vm as PriceListVm
                // Here nav carries the row slot instead of a navigator: the classId 2 instance
                // built in the search branch.
                val row = nav as InfoScreenSlot
                vm.shown.forEachIndexed { i, p ->
                    if (i > 0) HorizontalDivider(color = SpColor.Border)
                    row(p)
                }
            }
            2 -> {
                val product = arg as Product
                val catalog = this.vm as Catalog
                val nav = this.nav as InfoNav
                // A disturbed product hides its price: the value reads "Gangguan" in the Danger
                // tone, and onClick is null, so the row cannot open an order.
                val price = if (product.disturbed) null else product.price
                SpRow(
                    title = product.name,
                    subtitle = "Kode: ${product.code}",
                    value = price?.rupiah() ?: "Gangguan",
                    tone = if (product.disturbed) SpTone.Danger else null,
                    onClick = if (product.disturbed) null else {
                        {
                            // The buy screen finds the product's category in the catalog.
                            nav.buy(product, catalog)
                        }
                    },
                )
            }
            3 -> {
                val vm = this.vm as PriceListVm
                val nav = this.nav as InfoNav
                SpField(
                    value = vm.query,
                    onChange = vm::updateQuery,
                    placeholder = "Cari kode atau nama produk",
                    leadingIcon = "search",
                    accessibilityLabel = "Cari",
                )
                val catalog = vm.catalog
                // Category and operator chips are hidden while a search is typed, so a search is
                // not limited by the selected tab or operator.
                if (vm.query.isBlank()) {
                    Chips {
                        PRICE_TABS.forEachIndexed { i, (_, name) ->
                            Chip(name, vm.tab == i, { vm.pick(i) })
                        }
                    }
                    val operators = vm.operators
                    // With one operator or none there is nothing to choose between, so the
                    // operator chips are skipped.
                    if (operators.size > 1) {
                        Chips {
                            operators.forEach { op -> Chip(opName(op), vm.op == op, { vm.pickOp(op) }) }
                        }
                    }
                }
                // The checks run in order: a load failure with no catalog, then loading, then an
                // empty category, then a search with no match. Both empty cases need a loaded
                // catalog, and the blank query tells the two apart.
                if (catalog == null && vm.call.failure != null) {
                    SpEmpty(
                        "List harga belum bisa dimuat",
                        "wifi_off",
                        "Periksa sinyal lalu coba lagi.",
                    )
                } else if (catalog == null) {
                    LoadingSkel(vm.call, 4)
                } else if (vm.shown.isEmpty() && vm.query.isBlank()) {
                    SpEmpty(
                        "Belum ada produk",
                        "inventory_2",
                        "Produk untuk kategori ini belum tersedia.",
                    )
                } else if (vm.shown.isEmpty()) {
                    SpEmpty(
                        "Tidak ada data.",
                        "search",
                        "Kode atau nama produk tidak ditemukan.",
                    )
                } else {
                    // The date text loses everything after its last space before the clock is
                    // appended. A catalog whose updatedAt cannot be parsed shows no line.
                    instantOrNull(catalog.updatedAt)?.let { t ->
                        Text(
                            text = "Diperbarui ${t.date().substringBeforeLast(" ")} ${t.clock()}",
                            style = SpText.Note,
                        )
                    }
                    // The secondary constructor builds a classId 2 instance holding the catalog as
                    // vm and the navigator as nav. Used as a one-parameter composable, it draws
                    // one product row.
                    val rows: @Composable (Product) -> Unit = { InfoScreenSlot(nav, catalog)(it) }
                    // The grouped package layout is used only for a tab whose key is in
                    // PACKAGE_TABS and only with no search. Search results are always a flat list.
                    if (PRICE_TABS[vm.tab].first in PACKAGE_TABS &&
                        vm.query.isBlank()
                    ) {
                        SpPackageList(
                            "Paket ${PRICE_TABS[vm.tab].second} \u203a ${
                                opName(vm.op ?: vm.operators.firstOrNull().orEmpty())
                            }",
                            vm.shown,
                            vm.pkg,
                            vm::filterPackages,
                            false,
                            rows,
                        )
                    } else {
                        // The card body is another instance with classId 1. It draws vm.shown
                        // through rows, with dividers between them.
                        ListCard { InfoScreenSlot(1, vm, InfoScreenSlot(nav, catalog))(this) }
                    }
                }
            }
            4 -> {
                val scope = arg as ColumnScope
                val vm = this.vm as ChangePinVm
                val nav = this.nav as SettingsNav
                // A null old PIN means step one has not been passed, so the old-PIN pad shows.
                // Once vm.old is set, the new-PIN entry takes over.
                if (vm.old == null) {
                    // currentScreenId is set during composition of each step, so it always holds the
                    // value of the step on screen.
                    currentScreenId = "F09-e1"
                    ResultHead("Masukkan PIN lama", "Langkah 1 dari 3", "pin")
                    CallBanner(vm.call, PIN_CODES)
                    // The weighted spacer takes the free height of the column and pushes the PIN
                    // pad to the bottom, which is why this branch needs the ColumnScope passed as
                    // arg.
                    with(scope) { Spacer(modifier = Modifier.weight(1f)) }
                    // Input is disabled while the call is busy, so a filled PIN cannot be
                    // submitted twice. The forgot action is the settings nav's CS.
                    PinEntry(
                        onFilled = vm::submitOld,
                        error = vm.pinError,
                        forgotLabel = "Lupa PIN?",
                        onForgot = nav.openCs,
                        enabled = !vm.call.busy,
                    )
                } else {
                    currentScreenId = "F09-e3"
                    with(scope) {
                        NewPinEntry(
                            vm::submitNew,
                            vm::mismatch,
                            vm.pinError,
                            !vm.call.busy,
                        ) { CallBanner(vm.call) }
                    }
                }
            }
            5 -> {
                val vm = this.vm as DeleteVm
                val nav = this.nav as SettingsNav
                // The banner is given PIN_CODES plus the extra code ACCOUNT_DELETE_BLOCKED.
                CallBanner(vm.call, PIN_CODES + "ACCOUNT_DELETE_BLOCKED")
                CenterText("Masukkan PIN")
                // The navigator goes to confirm with the PIN, so confirm decides where to go after
                // the call.
                PinEntry(
                    onFilled = { pin -> vm.confirm(pin, nav) },
                    error = vm.pinError,
                    enabled = !vm.call.busy,
                )
            }
            else -> {
                // In this branch the first constructor argument holds the SettingsNav and the
                // second the SettingsVm, the reverse of the other branches.
                val nav = this.vm as SettingsNav
                val vm = this.nav as SettingsVm
                SpRow(title = "Ganti PIN", icon = "pin", onClick = nav.openChangePin)
                HorizontalDivider(color = SpColor.Border)
                SpSwitch(
                    "Kunci Aplikasi",
                    vm.appLock,
                    vm::toggleLock,
                    "Minta PIN setiap aplikasi dibuka",
                )
            }
        }
    }
}
