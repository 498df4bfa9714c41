/*
 * Builds the app's shared Compose chrome: a top bar with back navigation, the home bar with a
 * scrollable tab strip, a bottom navigation row and menu tiles with badges. None of these
 * functions keep their own selection state: callers pass flags such as busy, active and
 * infoUnread, and get taps back through callbacks. IconBtn and BarTitle are reused by both
 * SpAppbar and SpHomebar, while CountTag and the GRAY filter serve SpTile. The only remembered
 * state is the home strip's scroll position, which a LaunchedEffect moves whenever the active tab
 * changes.
 */
package id.alvanex.agen.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.ColorMatrixColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpDim
import id.alvanex.agen.ui.theme.SpFont
import id.alvanex.agen.ui.theme.SpIcon
import id.alvanex.agen.ui.theme.SpShadow
import id.alvanex.agen.ui.theme.SpShape
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpWeight
import id.alvanex.agen.ui.theme.spShadow

/** Partly desaturating filter for tile images that are not available yet. */
val GRAY: ColorMatrixColorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setToSaturation(0.4f) })

/** App bar title, a heading in [SpText.Title] on the primary surface. */
@Composable
fun BarTitle(modifier: Modifier, title: String = "Sinar Pulsa") {
    // The heading semantics let screen readers jump to the bar title, and the colour is fixed to
    // OnPrimary because every bar here draws on Primary.
    Text(
        title,
        modifier = modifier.semantics { heading() },
        style = SpText.Title.copy(color = SpColor.OnPrimary, fontWeight = SpWeight.Bold),
    )
}

/**
 * Circular icon button used by the app bars, with a content description for screen readers.
 * While [busy] is set the button is not clickable and the icon is shown in its busy state.
 */
@Composable
fun IconBtn(icon: String, description: String, onClick: () -> Unit, tint: Color = SpColor.OnPrimary, busy: Boolean = false) {
    // The size is SpDim.TapMin and the clip is circular, so the ripple from clickable stays round
    // and within the tap area.
    Box(
        Modifier
            .size(SpDim.TapMin)
            .clip(shape = androidx.compose.foundation.shape.CircleShape)
            .clickable(enabled = !busy, role = Role.Button, onClick = onClick)
            .semantics {
                contentDescription = description
                // The disabled flag is set only while busy, which matches clickable(enabled =
                // !busy), so accessibility services report the same state that touch input gets.
                if (busy) disabled()
            },
        contentAlignment = Alignment.Center,
    ) {
        // The same busy flag drives the spin, so a spinning icon is always one that ignores taps.
        SpIcon(icon, tint = tint, spin = busy)
    }
}

/** Top app bar with a back button, the title and optional help and refresh actions. */
@Composable
fun SpAppbar(
    title: String,
    onRefresh: (() -> Unit)? = null,
    onHelp: (() -> Unit)? = null,
    busy: Boolean = false
) {
    // There is no dispatcher when no back-press owner is present in the composition, and then the
    // back button's safe call does nothing.
    val backDispatcher = androidx.activity.compose.LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    Row(
        Modifier.fillMaxWidth()
            .background(SpColor.Primary)
            .heightIn(min = 56.dp)
            .padding(horizontal = SpSpace.S1, vertical = SpSpace.S1),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // onBackPressed runs the dispatcher's registered callbacks, so a screen that intercepts
        // back behaves the same here as with the system back gesture.
        IconBtn("arrow_back", "Kembali", tint = SpColor.OnPrimary, onClick = { backDispatcher?.onBackPressed() })
        // weight(1f) lets the title take all the width left after the icons, which keeps the
        // optional actions pinned to the right edge.
        BarTitle(modifier = Modifier.weight(1f).padding(start = SpSpace.S2, end = SpSpace.S1), title = title)
        // The help description includes the screen title, so each screen's help button is
        // announced differently.
        if (onHelp != null) IconBtn("help", "Cara pakai $title", onHelp, SpColor.OnPrimary)
        // Only refresh takes busy, so a running refresh blocks a second one while help stays
        // usable.
        if (onRefresh != null) IconBtn("refresh", "Muat ulang", busy = busy, tint = SpColor.OnPrimary, onClick = onRefresh)
    }
}

/**
 * Bottom navigation row with one equal-width tab per BottomTab entry; it reports taps through
 * onSelect and can mark the Info tab with an unread dot.
 */
@Composable
fun SpBottomnav(infoUnread: Boolean, onSelect: (BottomTab) -> Unit) {
    Row(
        Modifier.fillMaxWidth()
            .spShadow(SpShadow.Sheet, shape = RectangleShape)
            .background(SpColor.Surface)
            .navigationBarsPadding()
            .padding(start = SpSpace.S1, top = SpSpace.S2, end = SpSpace.S1, bottom = SpSpace.S3),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        BottomTab.entries.forEach { tab ->
            // No tab is shown as the selected one.
            val on = false
            // Colour pairs are background and icon tint: the selected pair comes first, then the
            // Cs tab gets accent colours and every other tab PrimarySoft with a Primary icon.
            val (bg, fg) = when {
                on -> Pair(SpColor.Primary, SpColor.OnPrimary)
                tab == BottomTab.Cs -> Pair(SpColor.Accent, SpColor.Text)
                else -> Pair(SpColor.PrimarySoft, SpColor.Primary)
            }
            // weight(1f) splits the row evenly across all entries, and the TapMin minimum height
            // keeps each tab's touch target tall even though the label is small.
            Column(
                Modifier.weight(1f)
                    .defaultMinSize(minHeight = SpDim.TapMin)
                    .clickable(role = Role.Tab) { onSelect(tab) }
                    .semantics { selected = on },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(SpSpace.S1)
            ) {
                // TopStart alignment in this wrapper lets the unread dot align itself to TopEnd of
                // the 32dp icon square rather than the whole column.
                Box(contentAlignment = Alignment.TopStart) {
                    Box(Modifier.size(32.dp).clip(shape = SpShape.Sm).background(bg), contentAlignment = Alignment.Center) {
                        SpIcon(tab.icon, size = 20.dp, tint = fg)
                    }
                    if (tab == BottomTab.Info && infoUnread) {
                        // Surface fill, 2dp padding, then a second clip and Danger fill gives a
                        // 10dp circle that is a 6dp red dot inside a 2dp ring. The offset pushes
                        // it 2dp right and 2dp up so it overhangs the icon corner.
                        Box(
                            modifier = Modifier.align(Alignment.TopEnd)
                                .offset(y = (-2).dp, x = 2.dp)
                                .size(10.dp)
                                .clip(shape = androidx.compose.foundation.shape.CircleShape)
                                .background(SpColor.Surface)
                                .padding(2.dp)
                                .clip(shape = androidx.compose.foundation.shape.CircleShape)
                                .background(SpColor.Danger)
                        )
                    }
                }
                // Label ramping dengan SpFont.Xs.
                Text(
                    tab.label,
                    textAlign = TextAlign.Center,
                    style = SpText.T2.copy(
                        color = if (on) SpColor.Primary else SpColor.TextMuted,
                        fontSize = SpFont.Xs,
                        fontWeight = if (on) SpWeight.Bold else SpWeight.Regular,
                        lineHeight = SpFont.Xs * 1.15f,
                    )
                )
            }
        }
    }
}


/** Tab bar Home (app bar + tab strip). */
@Composable
fun SpHomebar(active: HomeTab, onMenu: () -> Unit, onRefresh: () -> Unit, onTab: (HomeTab) -> Unit, busy: Boolean) {
    // Two stacked parts share the Primary background: the action row and the horizontally
    // scrolling tab strip.
    Column(Modifier.fillMaxWidth().background(SpColor.Primary), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            Modifier.heightIn(min = 52.dp).padding(horizontal = SpSpace.S2, vertical = SpSpace.S1),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconBtn("menu", "Menu", onMenu, SpColor.OnPrimary)
            Spacer(Modifier.width(SpSpace.S2))
            // With no title argument, BarTitle falls back to its default brand text.
            BarTitle(modifier = Modifier.weight(1f)) // brand bawaan "Sinar Pulsa"
            IconBtn("refresh", "Muat ulang", busy = busy, tint = SpColor.OnPrimary, onClick = onRefresh)
        }
        val scroll = rememberScrollState()
        // Auto-scroll pastikan tab aktif terlihat
        LaunchedEffect(active) {
            // The difference from the current value turns scrollBy into a jump to an absolute
            // position of 260 pixels per ordinal past the first. For example, at ordinal 3 with
            // value 100 the target is 520 and the delta is 420, while ordinals 0 and 1 both target
            // 0. ScrollState keeps the result within its own range.
            scroll.scrollBy((260 * (active.ordinal - 1).coerceAtLeast(0) - scroll.value).toFloat())
        }
        Row(
            Modifier.horizontalScroll(scroll).padding(horizontal = SpSpace.S2),
            horizontalArrangement = Arrangement.spacedBy(SpSpace.S1),
            verticalAlignment = Alignment.Top
        ) {
            // Each tab is marked selected only when it equals active, so exactly one tab gets the
            // underline and the bright label.
            HomeTab.entries.forEach { tab ->
                val on = tab == active
                Box(
                    Modifier.height(SpDim.TapMin)
                        .clickable(role = Role.Tab) { onTab(tab) }
                        .semantics { selected = on }
                        .drawBehind {
                            // The stroke is converted to pixels and centred at h minus half its
                            // width, so the whole 2.5dp line sits inside the bottom edge instead
                            // of being half clipped.
                            val stroke = 2.5.dp.toPx()
                            val w = size.width
                            val h = size.height
                            // Inactive tabs draw a transparent line rather than skipping it.
                            // drawBehind comes before padding, so the line spans the full tab
                            // width, padding included.
                            drawLine(
                                color = if (on) SpColor.OnPrimary else Color.Transparent,
                                start = Offset(0f, h - stroke / 2f),
                                end = Offset(w, h - stroke / 2f),
                                strokeWidth = stroke
                            )
                        }
                        .padding(horizontal = SpSpace.S3),
                    contentAlignment = Alignment.Center
                ) {
                    Text(tab.label.uppercase(), style = SpText.SectionLabel.copy(color = if (on) SpColor.OnPrimary else SpColor.PrimarySoft))
                }
            }
        }
    }
}

/** Lencana kecil (pil) di pojok kanan-atas ubin. */
@Composable
fun CountTag(label: String, modifier: Modifier) {
    // The 20dp fixed height with a 20dp minimum width makes one-character labels a circle, and
    // longer labels widen into a pill. Position comes from the caller's modifier.
    Box(
        modifier.defaultMinSize(minWidth = 20.dp)
            .height(20.dp)
            .clip(shape = SpShape.Pill)
            .background(SpColor.Danger)
            .padding(horizontal = SpSpace.S1),
        contentAlignment = Alignment.Center
    ) { Text(label, style = SpText.Badge.copy(color = SpColor.OnPrimary)) }
}

/** Tile menu: ikon (atau gambar) di atas label. */
@Composable
fun SpTile(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier,
    icon: String?,
    iconRes: Int?,
    accent: Boolean,
    circle: Boolean,
    soon: Boolean,
    count: String?
) {
    // Throws IllegalArgumentException during composition when neither an icon name nor a resource
    // is given.
    require(icon != null || iconRes != null) { "sp-tile butuh icon atau img" }
    // The shape applies only to the icon box, so circle has no effect when iconRes is used.
    val shape = if (circle) CircleShape else SpShape.Tile
    // Kolom: ikon di tengah, di atas label.
    Column(
        modifier.defaultMinSize(minHeight = SpDim.TapMin)
            .clickable(role = Role.Button, onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(SpSpace.S2)
    ) {
            Box(contentAlignment = Alignment.Center) {
                // Tiles marked soon fade to 45% opacity, and image tiles are also partly
                // desaturated through GRAY.
                val tileIcModifier = Modifier.alpha(if (soon) 0.45f else 1f)
                // A drawable resource wins over the icon name when both are supplied.
                if (iconRes != null) {
                    Image(
                        painterResource(iconRes),
                        contentDescription = null,
                        modifier = tileIcModifier.size(52.dp),
                        colorFilter = if (soon) GRAY else null
                    )
                } else {
                    Box(
                        tileIcModifier.size(56.dp)
                            .clip(shape = shape).background(if (accent) SpColor.AccentSoft else SpColor.PrimarySoft),
                        contentAlignment = Alignment.Center
                    ) { SpIcon(icon ?: "", tint = if (accent) SpColor.AccentInk else SpColor.Primary) }
                }
                // The "Segera" pill sits at the bottom centre and is pushed 6dp down so it
                // overlaps the icon's lower edge.
                if (soon) Text("Segera", Modifier.align(Alignment.BottomCenter).offset(y = 6.dp)
                    .clip(shape = SpShape.Pill).background(SpColor.TextMuted).padding(horizontal = SpSpace.S2),
                    style = SpText.Badge.copy(color = SpColor.OnPrimary, lineHeight = SpFont.Xs * 1.4f))
                // The count badge hangs 6dp right and 4dp above the icon's top-right corner, drawn
                // after the soon pill so it stays on top.
                if (count != null) CountTag(count, Modifier.align(Alignment.TopEnd).offset(x = 6.dp, y = (-4).dp))
            }
            // Label ramping, tinggi baris dari SpFont.Xs.
            Text(title,
                textAlign = TextAlign.Center,
                style = SpText.T2.copy(
                    color = if (soon) SpColor.TextMuted else SpColor.Text,
                    fontWeight = SpWeight.Medium,
                    lineHeight = SpFont.Xs * 1.25f,
                )
            )
    }
}
