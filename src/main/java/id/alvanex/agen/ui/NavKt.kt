/*
 * Builds the app's navigation host and the slide-in drawer menu shown over it. AppNavHost creates
 * one navigation controller, registers every destination through appRoutes with a fade in both
 * directions, then composes the menu host with that same controller. DrawerMenu is stateless: the
 * caller decides whether it is shown and passes in the support contact, the items to hide, and the
 * dismiss and select callbacks.
 */
package id.alvanex.agen.ui

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.blueStatusBar
import id.alvanex.agen.ui.components.AppMenu
import id.alvanex.agen.ui.components.LogoMark
import id.alvanex.agen.ui.f00.MenuItem
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpFont
import id.alvanex.agen.ui.theme.SpIcon
import id.alvanex.agen.ui.theme.SpShadow
import id.alvanex.agen.ui.theme.SpShape
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpWeight
import id.alvanex.agen.ui.theme.spShadow
import id.alvanex.core.Phone
import id.alvanex.core.api.AppConfig

@Composable
fun AppNavHost(app: SinarApp, openCs: () -> Unit, menu: AppMenu, nav: NavHostController = rememberNavController()) {
    // The controller is remembered, so it survives recomposition; it is shared by the graph and
    // the menu host.
    // R.Splash is the start destination, and the same fade is used for forward and back
    // navigation.
    NavHost(
        nav,
        R.Splash,
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() },
    ) {
        // The destinations are added by appRoutes, which gets the controller, the app and the
        // open-CS action.
        appRoutes(nav, app, openCs)
    }
    // Menu tampil sebagai overlay di atas navigasi.
    AppMenuHost(app, menu, nav)
}

/**
 * Draws a full-screen dimmed scrim with a fixed-width panel pinned to the start edge. The panel
 * has a header with contact details, a scrolling item list and a footer.
 */
@Composable
fun DrawerMenu(
    cs: AppConfig.Cs?,
    hidden: Set<MenuItem>,
    onDismiss: () -> Unit,
    onSelect: (MenuItem) -> Unit,
) {
    // Scrim: ketuk di luar panel menutup menu.
    Box(Modifier.fillMaxSize().background(SpColor.Scrim).clickable(onClick = onDismiss)) {
        // The panel fills the full height at 306 dp wide, sitting over the scrim.
        Column(
            Modifier.fillMaxHeight()
                .width(306.dp)
                .spShadow(SpShadow.Drawer, SpShape.None)
                .background(SpColor.Primary)
                .clickable(enabled = false, onClick = {}),
        ) {
            // The header band is drawn on the surface color, and its content is padded inside the
            // status-bar treatment.
            Column(
                Modifier.fillMaxWidth().background(SpColor.Surface).blueStatusBar().padding(SpSpace.S5),
                verticalArrangement = Arrangement.spacedBy(SpSpace.S1),
            ) {
                // A 64 dp circle holds a 40 dp mark, leaving a 12 dp ring of primary color on each
                // side.
                Box(
                    Modifier.size(64.dp).clip(CircleShape).background(SpColor.Primary),
                    contentAlignment = Alignment.Center,
                ) {
                    LogoMark(40.dp)
                }
                Text(
                    buildAnnotatedString {
                        append("Sinar ")
                        // Only the second word takes the accent color, so the title reads in two
                        // colors.
                        withStyle(SpanStyle(color = SpColor.Accent, fontStyle = FontStyle.Normal)) {
                            append("Pulsa")
                        }
                    },
                    Modifier.padding(top = SpSpace.S2),
                    style = SpText.Title.copy(color = SpColor.Primary, fontSize = SpFont.Xl),
                )
                Text(
                    "Distributor Pulsa All Operator",
                    style = SpText.Help.copy(color = SpColor.PrimaryDark, fontWeight = SpWeight.Bold),
                )
                // When cs is null, both contact lines are skipped. Address and number are checked
                // separately, so either can appear alone.
                cs?.address?.let {
                    Text(it, style = SpText.Help.copy(color = SpColor.PrimaryDark))
                }
                cs?.waNumber?.let {
                    // The WA number is passed through Phone.wa before it is shown after the label.
                    Text("CS WA : " + Phone.wa(it), style = SpText.Help.copy(color = SpColor.PrimaryDark))
                }
            }
            // weight(1f) gives the list all height left over by the header and footer, so the
            // footer stays at the bottom. A long list scrolls instead of pushing the footer off
            // screen.
            Column(
                Modifier.weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = SpSpace.S2, vertical = SpSpace.S6),
            ) {
                // Item yang disembunyikan tidak ditampilkan.
                MenuItem.entries.filter { it !in hidden }.forEach { item ->
                    Row(
                        Modifier.fillMaxWidth()
                            .heightIn(min = 52.dp)
                            .clip(SpShape.Md)
                            .clickable(role = Role.Button) {
                                // The drawer is dismissed before the item is passed on, so every
                                // selection closes it whatever onSelect does.
                                onDismiss()
                                onSelect(item)
                            }
                            .padding(horizontal = SpSpace.S4),
                        horizontalArrangement = Arrangement.spacedBy(SpSpace.S4),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Only Logout is tinted with the accent; its icon and label share that
                        // tint.
                        val tint = if (item == MenuItem.Logout) SpColor.Accent else SpColor.OnPrimary
                        SpIcon(item.icon, 24.dp, tint)
                        Text(item.label, style = SpText.Body.copy(color = tint, fontWeight = SpWeight.Bold))
                    }
                }
            }
            // navigationBarsPadding keeps the footer text clear of the system navigation bar.
            Text(
                "Versi 0.1.0 (MVP)",
                Modifier.fillMaxWidth().navigationBarsPadding().padding(SpSpace.S4),
                textAlign = TextAlign.Center,
                style = SpText.Note.copy(color = SpColor.PrimarySoft),
            )
        }
    }
}
