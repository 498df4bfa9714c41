/*
 * Builds the home screen from a header bar, a scrollable body chosen by the selected tab, and a
 * fixed bottom navigation bar, with an optional toast and a "segera hadir" sheet drawn over them.
 * HomeScreen owns the tab and open-sheet state and hands one tile handler down to Transaksi, Agen
 * and the PPOB grid, so every tile either navigates through HomeNav or opens the sheet. Groups
 * draws the static lists TRANSAKSI, PPOB and AGEN as banded tile grids. TileSaver searches those
 * same lists, so a saved label restores to the matching tile. currentScreenId is reassigned on
 * each composition of HomeScreen, Drawer and LogoutDialog.
 */
package id.alvanex.agen.ui.f00

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleEventEffect
import id.alvanex.agen.ui.common.blueStatusBar
import id.alvanex.agen.ui.components.HomeTab
import id.alvanex.agen.ui.components.LocalAppMenu
import id.alvanex.agen.ui.components.SpBottomnav
import id.alvanex.agen.ui.components.SpHomebar
import id.alvanex.agen.ui.components.SpTile
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpFont
import id.alvanex.agen.ui.theme.SpIcon
import id.alvanex.agen.ui.theme.SpShadow
import id.alvanex.agen.ui.theme.SpShape
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.agen.ui.theme.SpWeight
import id.alvanex.agen.ui.theme.spShadow
import id.alvanex.core.api.Announcement
import id.alvanex.core.api.AppConfig
import id.alvanex.core.clock
import id.alvanex.core.instantOrNull
import id.alvanex.core.thousands
import id.alvanex.agen.ui.DrawerMenu
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.agen.ui.f09.FaqTab as CsInfo
import id.alvanex.agen.ui.start.NotifGate
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpSaldo
import id.alvanex.agen.ui.components.SpDialog
import id.alvanex.agen.ui.components.SpSheet
import id.alvanex.agen.ui.components.SpToast
import id.alvanex.agen.ui.f00.HomeMenuKt.AGEN
import id.alvanex.agen.ui.f00.HomeMenuKt.PPOB
import id.alvanex.agen.ui.f00.HomeMenuKt.TRANSAKSI

/** Saves the tile whose "segera hadir" sheet is open by its label. */
val TileSaver: Saver<Tile?, String> =
    Saver(
        save = { it?.label },
        restore = { label -> (TRANSAKSI + PPOB + AGEN).flatMap { it.tiles }.firstOrNull { it.label == label } },
    )

@Composable
fun HomeScreen(vm: HomeVm, nav: HomeNav) {
    // Survives configuration changes and starts on Transaksi; the other effects below reset it to
    // Transaksi or overwrite it.
    var tab by rememberSaveable { mutableStateOf(HomeTab.Transaksi) }
    val menu = LocalAppMenu.current
    // the tile whose "segera hadir" sheet is open
    val sheetState = rememberSaveable(stateSaver = TileSaver) { mutableStateOf<Tile?>(null) }
    var sheet by sheetState
    // Runs on every recomposition, so the id always follows the current tab; for example,
    // switching to Profil sets "F09-f".
    currentScreenId =
        when (tab) {
            HomeTab.Transaksi -> "F00-a"
            HomeTab.PPOB -> "F00-b"
            HomeTab.Agen -> "F00-c"
            HomeTab.Profil -> "F09-f"
        }
    // Calls vm.refresh each time this screen's lifecycle reaches ON_RESUME, including a return
    // from another screen.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { vm.refresh() }

    // Safe cast: when the activity is missing or is not a LifecycleOwner, the reset below is not
    // registered at all.
    val activity = LocalActivity.current as? LifecycleOwner
    if (activity != null) {
        // Observes the activity's lifecycle rather than the composition's, so leaving the app
        // (ON_STOP) sends the screen back to Transaksi for the next time it is shown.
        LifecycleEventEffect(Lifecycle.Event.ON_STOP, activity) { tab = HomeTab.Transaksi }
    }
    // Back is intercepted only off Transaksi; on Transaksi the press falls through to the next
    // handler.
    BackHandler(tab != HomeTab.Transaksi) { tab = HomeTab.Transaksi }
    // a tab requested through the app menu is switched to once, then cleared
    val landing = menu?.homeTab
    if (landing != null) {
        // Keyed on the requested tab so the switch runs once. Setting homeTab to null makes
        // landing null on the next composition, which removes this effect.
        LaunchedEffect(landing) {
            tab = landing
            menu?.homeTab = null
        }
    }
    // tiles without a route open the "segera hadir" sheet
    val goto: (Tile) -> Unit =
        { tile -> if (tile.go != null) { nav.open(tile) } else { sheet = tile } }
    Column(
        Modifier.fillMaxSize().background(SpColor.Bg).blueStatusBar(),
        horizontalAlignment = Alignment.Start,
    ) {
        // Arguments are positional: menu toggle, refresh, tab change and the refreshing flag. The
        // toggle does nothing when no app menu is provided.
        SpHomebar(
            tab,
            { menu?.toggle() },
            vm::refresh,
            { tab = it },
            vm.refreshing,
        )
        // weight(1f) gives the body the height left between the homebar and the bottom nav. One
        // scroll state is shared by all four tabs.
        Column(
            Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
        ) {
            when (tab) {
                HomeTab.Transaksi -> Transaksi(vm, nav, goto)

                HomeTab.PPOB -> {
                    Box(Modifier.padding(SpSpace.S4), contentAlignment = Alignment.TopStart) {
                        // An info banner sits above the PPOB grid. PPOB has no screen of its own,
                        // so its tiles go through the same goto handler.
                        SpBanner("Pembayaran tagihan & voucher game segera hadir. Ketuk produk yang Anda butuhkan agar kami prioritaskan.", SpTone.Info, "info")
                    }
                    Groups(PPOB, goto)
                    Spacer(Modifier.size(SpSpace.S4))
                }

                HomeTab.Agen -> Agen(vm, nav, goto)
                HomeTab.Profil -> CsInfo()
            }
        }
        // Sits outside the scrolling column, so it stays pinned to the bottom.
        SpBottomnav(vm.unread, nav.bottom)
    }
    // The toast shows while vm.thanks is non-null. The effect is keyed on the value and calls
    // dismissThanks as soon as it enters, so how long the toast stays is up to the view model.
    vm.thanks?.let { done ->
        LaunchedEffect(done) { vm.dismissThanks() }
        // The 96dp bottom padding lifts the toast above the bottom navigation bar.
        Box(Modifier.fillMaxSize().padding(bottom = 96.dp), Alignment.BottomCenter) {
            SpToast(done)
        }
    }
    sheet?.let { tile ->
        var label = tile.label
        // all-caps labels are shown in title case
        if (label == label.uppercase()) {
            // Example: "PULSA DATA" becomes "Pulsa Data". Mixed-case labels such as "Voucher game"
            // fail the test and are left as they are.
            label = label.lowercase().split(' ').joinToString(" ") { word -> word.replaceFirstChar { it.titlecase() } }
        }
        // Dismissing the sheet only clears it. Saya Mau records the interest; the sheet closes
        // once the thanks arrive.
        SpSheet({ sheet = null }, "$label segera hadir") {
            SoonSheetContent(0, sheetState, vm, tile)(this)
        }
    }
}

@Composable
fun Transaksi(vm: HomeVm, nav: HomeNav, pick: (Tile) -> Unit) {
    // Each pick takes the first matching item. Disturbance items are excluded from the home and
    // ticker picks, so one item never appears twice.
    val disturbance = vm.news.firstOrNull { it.disturbance }
    val home = vm.news.firstOrNull { !it.disturbance && "home" in it.placement }
    val ticker = vm.news.firstOrNull { !it.disturbance && "ticker" in it.placement }
    val me = vm.me
    // Branch order sets priority: offline beats a disturbance, which beats loading. The home card
    // and ticker show only when online, loaded and with no disturbance.
    when {
        vm.offline -> Pad { OfflineInline() }

        disturbance != null -> Pad { NewsFull(disturbance) }

        !vm.newsLoaded -> Pad { SpBanner("Memuat informasi…", SpTone.Info, "campaign") }

        else -> {
            if (home != null) InfoCard(home.title, home.body)
            ticker?.let {
                Text(
                    "INFO : ${it.body}",
                    Modifier.fillMaxWidth().background(SpColor.AccentSoft).padding(SpSpace.S4, SpSpace.S2),
                    style = SpText.Help.copy(color = SpColor.Warning, fontWeight = SpWeight.Semibold),
                )
            }
        }
    }
    // Rendered whatever the news branch above shows.
    NotifGate { nav.onNotif() }
    Saldo(vm, nav)
    // a new agent with an empty balance is asked to top up first
    if (me != null && me.balance == 0L && !vm.stale) {
        // Shown only when me is loaded, the balance is exactly 0L and vm.stale is false. A null me
        // hides it.
        Column(
            Modifier.padding(SpSpace.S4),
            verticalArrangement = Arrangement.spacedBy(SpSpace.S3),
            horizontalAlignment = Alignment.Start,
        ) {
            SpBanner("Selamat bergabung! Isi saldo dulu untuk mulai transaksi.", SpTone.Info, "account_balance_wallet")
            SpBtn("Tambah Saldo", { nav.onTopUp() }, icon = "account_balance_wallet", primary = true)
        }
    }
    Groups(TRANSAKSI, pick)
    Spacer(Modifier.size(SpSpace.S4))
}

@Composable
fun Pad(child: @Composable () -> Unit) {
    Box(Modifier.padding(SpSpace.S4), contentAlignment = Alignment.TopStart) { child() }
}

/** The offline banner of the Transaksi tab (the Java singleton "Banner offline"). */
@Composable
fun OfflineInline() {
    `ComposableSingletons$HomeScreenKt`.`_lambda$_345079990`.invoke(currentComposer, 0)
}

/** A disturbance announcement in full: its title over its body. */
@Composable
fun NewsFull(news: Announcement) {
    SpBanner("${news.title}\n${news.body}", SpTone.Danger, "warning")
}

@Composable
fun Saldo(vm: HomeVm, nav: HomeNav) {
    val m = vm.me
    // while offline, tell when the balance was last known
    val asOf = if (vm.offline) instantOrNull(m?.balanceAt)?.let { "pukul " + clock(it) } else null
    // With no me, the agent code and shop name are empty and the amounts are null. asOf stays null
    // unless offline and balanceAt parses.
    SpSaldo(
        m?.agentCode ?: "",
        m?.shopName.orEmpty(),
        m?.let { thousands(it.balance) },
        m?.let { thousands(it.commission) },
        m?.trxToday?.toString(),
        { nav.onBalance() },
        { nav.onCommission() },
        { nav.onTrxToday() },
        { nav.onTopUp() },
        asOf,
    )
}

@Composable
fun InfoCard(head: String, body: String) {
    Column(
        Modifier.fillMaxWidth().background(SpColor.InfoDark).padding(SpSpace.S4),
        verticalArrangement = Arrangement.spacedBy(SpSpace.S2),
    ) {
        // The heading semantics let screen readers jump to the title, which is shown upper-cased.
        Text(head.uppercase(), Modifier.semantics { heading() }, style = SpText.Title.copy(color = SpColor.Accent, fontSize = SpFont.Xl))
        Text(body, style = SpText.Help.copy(color = SpColor.OnPrimary))
    }
}

/** Tile groups, each an optional band over a grid of [Group.cols] columns. */
@Composable
fun Groups(groups: List<Group>, tap: (Tile) -> Unit, badge: (Tile) -> String? = { null }) {
    for (group in groups) {
        val card = group.card
        val cols = group.cols
        // A var so the band text can be upper-cased when group.upper is set.
        var band = group.band
        if (band != null) {
            if (group.upper) band = band.uppercase()
            Text(
                band,
                Modifier.fillMaxWidth()
                    .then(if (card) Modifier.padding(start = SpSpace.S3, top = SpSpace.S3, end = SpSpace.S3) else Modifier)
                    .clip(if (card) SpShape.MdTop else SpShape.None)
                    .background(SpColor.PrimarySoft)
                    .padding(SpSpace.S4, SpSpace.S3),
                style = SpText.Body.copy(color = SpColor.PrimaryDark, fontWeight = SpWeight.Heavy),
            )
        }
        val outer =
            if (card) {
                Modifier.padding(horizontal = SpSpace.S3).fillMaxWidth()
                    .spShadow(SpShadow.Card, SpShape.MdBottom).clip(SpShape.MdBottom).background(SpColor.Surface)
            } else {
                Modifier.fillMaxWidth()
            }
        Column(
            outer.padding(SpSpace.S3, SpSpace.S4),
            verticalArrangement = Arrangement.spacedBy(SpSpace.S4),
            horizontalAlignment = Alignment.Start,
        ) {
            // Example: 7 tiles with cols 4 give rows of 4 and 3, and the short row gets one
            // weighted Spacer. chunked throws unless cols is positive.
            for (row in group.tiles.chunked(cols)) {
                Row(horizontalArrangement = Arrangement.spacedBy(SpSpace.S1), verticalAlignment = Alignment.Top) {
                    for (tile in row) {
                        // The flag tile.go == null is the same test goto uses to open the sheet
                        // instead of navigating. badge defaults to null for every tile.
                        SpTile(tile.label, { tap(tile) }, Modifier.weight(1f), tile.icon, tile.img, tile.yellow, tile.round, tile.go == null, badge(tile))
                    }
                    // fill a short last row so the tiles keep their width
                    repeat(cols - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

@Composable
fun Agen(vm: HomeVm, nav: HomeNav, pick: (Tile) -> Unit) {
    val lead = Modifier.padding(SpSpace.S3).fillMaxWidth()
    // The whole row is clickable with the Button role and calls nav.onTap.
    Row(
        lead.spShadow(SpShadow.Card, SpShape.Lg).clip(SpShape.Lg).background(SpColor.Surface)
            .clickable(role = Role.Button) { nav.onTap() }
            .padding(SpSpace.S4),
        Arrangement.spacedBy(SpSpace.S3, Alignment.Start),
        Alignment.CenterVertically,
    ) {
        Box(Modifier.size(28.dp).clip(CircleShape).background(SpColor.Primary), Alignment.Center) {
            SpIcon("check", 18.dp, SpColor.OnPrimary)
        }
        Text("Tukar Komisi ke Saldo", style = SpText.Body.copy(color = SpColor.PrimaryDark, fontWeight = SpWeight.Heavy))
    }

    // The == true comparison treats a null me or a null pendingDeposit as no pending deposit.
    val pending = vm.me?.pendingDeposit == true
    // Only the Go.Deposit tile gets "1", and only while a deposit is pending.
    Groups(AGEN, pick) { if (it.go == Go.Deposit && pending) "1" else null }
    Spacer(Modifier.size(SpSpace.S4))
}

@Composable
fun Drawer(cs: AppConfig.Cs?, close: () -> Unit, choices: Set<MenuItem>?, pick: (MenuItem) -> Unit) {
    currentScreenId = "F00-d1"
    // usePlatformDefaultWidth = false lets the drawer set its own width. close serves both as the
    // dismiss request and as DrawerMenu's own close action.
    Dialog(close, DialogProperties(usePlatformDefaultWidth = false)) {
        DrawerMenu(cs, choices.orEmpty(), close, pick)
    }
}

@Composable
fun LogoutDialog(close: () -> Unit, confirm: () -> Unit) {
    currentScreenId = "F00-d2"
    SpDialog("Keluar dari akun?", close, "logout", SpTone.Warn) {
        // The KELUAR button calls only confirm, so hiding the dialog after logging out rests with
        // the caller.
        LogoutDialogContent(0, close, confirm)(this)
    }
}
