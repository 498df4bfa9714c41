package id.alvanex.agen.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import id.alvanex.agen.ui.RootContent
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpIcon
import id.alvanex.agen.ui.theme.SpShape
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.agen.ui.theme.SpWeight
import id.alvanex.core.Packages
import id.alvanex.core.api.Product
import id.alvanex.core.rupiah

/** A small pill label in its [tone]. */
@Composable
fun SpBadge(text: String, tone: SpTone) {
    Text(
        text,
        Modifier.clip(SpShape.Pill).background(tone.bg).padding(horizontal = SpSpace.S2, vertical = 2.dp),
        style = SpText.Badge.copy(color = tone.fg),
    )
}

/**
 * A list row: optional [icon] disc, [title] with [subtitle] / [caption] below, an optional
 * [badge], a [label] + [value] (+ [unit]) on the right and a [chevron]. [tone] colours the title
 * and icon (e.g. Danger for Logout), [iconTone] the icon alone. Clickable when [onClick] is given
 * and [enabled]. [trailingChevron] is another name for [chevron], as the CS sheet calls it.
 */
@Composable
fun SpRow(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    caption: String? = null,
    captionTone: SpTone? = null,
    label: String? = null,
    value: String? = null,
    valueTone: SpTone? = null,
    unit: String? = null,
    icon: String? = null,
    iconTone: SpTone? = null,
    selected: Boolean = false,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
    badge: String? = null,
    badgeTone: SpTone? = null,
    tone: SpTone? = null,
    chevron: Boolean = false,
    trailingChevron: Boolean = false,
) {
    val iconT = iconTone ?: tone ?: SpTone.Primary
    Row(
        modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = RowMinHeight)
            .background(if (selected) SpColor.PrimarySoft else SpColor.Surface)
            .then(if (onClick != null) Modifier.clickable(enabled = enabled, role = Role.Button, onClick = onClick) else Modifier)
            .semantics { if (selected) this.selected = true }
            .padding(horizontal = SpSpace.S4, vertical = SpSpace.S3),
        horizontalArrangement = Arrangement.spacedBy(SpSpace.S3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Box(Modifier.size(40.dp).clip(CircleShape).background(iconT.bg), contentAlignment = Alignment.Center) {
                SpIcon(icon, size = 22.dp, tint = iconT.fg)
            }
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(SpSpace.S2), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    title,
                    Modifier.weight(1f, fill = false),
                    style = SpText.T1.copy(color = if (!enabled) SpColor.DisabledText else tone?.fg ?: SpColor.Text),
                )
                if (badge != null) SpBadge(badge, badgeTone ?: SpTone.Muted)
            }
            if (subtitle != null) Text(subtitle, style = SpText.T2)
            if (caption != null) Text(caption, style = SpText.Note.copy(color = captionTone?.fg ?: SpColor.TextMuted))
        }
        if (label != null || value != null) {
            Column(horizontalAlignment = Alignment.End) {
                if (label != null) Text(label, style = SpText.Note)
                if (value != null) {
                    Text(
                        if (unit != null) "$value $unit" else value,
                        style = SpText.Money.copy(color = valueTone?.fg ?: SpColor.PrimaryDark),
                    )
                }
            }
        }
        if (chevron || trailingChevron) Text("›", style = SpText.Title.copy(color = SpColor.TextMuted))
    }
}

/** Key–value lines; [total] comes last under a divider, in bold. */
@Composable
fun SpKv(rows: List<Kv>, total: Kv? = null) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(SpSpace.S2)) {
        rows.forEach { KvLine(it, bold = false) }
        if (total != null) {
            HorizontalDivider(color = SpColor.Border)
            KvLine(total, bold = true)
        }
    }
}

@Composable
private fun KvLine(kv: Kv, bold: Boolean) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(SpSpace.S3)) {
        Text(kv.k, Modifier.weight(1f), style = SpText.Help)
        Text(
            kv.v,
            style = SpText.Body.copy(
                color = kv.tone?.fg ?: SpColor.Text,
                fontWeight = if (bold) SpWeight.Heavy else SpWeight.Semibold,
            ),
            textAlign = TextAlign.End,
        )
    }
}

/**
 * A product tile: [title] over [subtitle] (price), outlined when [selected]; a [disturbed]
 * product is greyed. [primaryTone] / [secondaryTone] recolour the title / subtitle.
 */
@Composable
fun SpProduct(
    title: String,
    subtitle: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    disturbed: Boolean = false,
    primaryTone: SpTone? = null,
    secondaryTone: SpTone? = null,
) {
    Column(
        modifier
            .defaultMinSize(minHeight = 72.dp)
            .clip(SpShape.Md)
            .background(if (selected) SpColor.PrimarySoft else SpColor.Surface)
            .border(if (selected) 2.dp else 1.dp, if (selected) SpColor.Primary else SpColor.Border, SpShape.Md)
            .clickable(role = Role.Button, onClick = onClick)
            .semantics { this.selected = selected }
            .padding(SpSpace.S3),
        verticalArrangement = Arrangement.spacedBy(SpSpace.S1),
    ) {
        Text(
            title,
            style = SpText.T1.copy(color = primaryTone?.fg ?: if (disturbed) SpColor.DisabledText else SpColor.Text),
        )
        if (subtitle != null) {
            Text(subtitle, style = SpText.Money.copy(color = secondaryTone?.fg ?: if (disturbed) SpColor.DisabledText else SpColor.PrimaryDark))
        }
    }
}

/** A filter chip; [selected] fills it in the primary colour. */
@Composable
fun Chip(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        label,
        Modifier.clip(SpShape.Pill)
            .background(if (selected) SpColor.Primary else SpColor.Surface)
            .border(1.dp, if (selected) SpColor.Primary else SpColor.Border, SpShape.Pill)
            .clickable(role = Role.Tab, onClick = onClick)
            .semantics { this.selected = selected }
            .padding(horizontal = SpSpace.S3, vertical = SpSpace.S2),
        style = SpText.Help.copy(color = if (selected) SpColor.OnPrimary else SpColor.Text, fontWeight = SpWeight.Semibold),
    )
}

/** A chip showing [label] for the choice [value]. */
@Composable
fun SpChip(label: String, value: String, selected: Boolean, onClick: () -> Unit) {
    key(value) { Chip(label, selected, onClick) }
}

/** Chips that wrap onto more lines. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun Chips(content: @Composable FlowRowScope.() -> Unit) {
    FlowRow(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(SpSpace.S2),
        verticalArrangement = Arrangement.spacedBy(SpSpace.S2),
        content = content,
    )
}

/**
 * A package list under [title]: search, quota and period chips over [items]; every change goes
 * through [onQueryChange] with the new filter. [row] draws one product (a plain row when null),
 * [footer] comes under the chips. [loading] shows a skeleton instead of the list.
 */
@Composable
fun SpPackageList(
    title: String?,
    items: List<Product>,
    filter: PackageFilter,
    onQueryChange: (PackageFilter) -> Unit,
    loading: Boolean = false,
    row: (@Composable (Product) -> Unit)? = null,
    footer: @Composable () -> Unit = {},
) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(SpSpace.S3)) {
        if (title != null) Text(title, style = SpText.SectionLabel)
        SpField(
            filter.query,
            { q -> onQueryChange(filter.copy(query = q.take(30))) },
            placeholder = "Cari paket",
            leadingIcon = "search",
        )
        Chips { RootContent(onQueryChange, filter, Packages.Quota.entries, 1)() }
        Chips { RootContent(onQueryChange, filter, Packages.Period.entries, 2)() }
        footer()
        // The filter picks from items: the query in name or code, the quota and period read from
        // the name.
        val shown = items.filter { p ->
            val info = Packages.info(p.name)
            (filter.query.isBlank() || p.name.contains(filter.query.trim(), true) || p.code.contains(filter.query.trim(), true)) &&
                (filter.quota == null || Packages.quota(info) == filter.quota) &&
                (filter.period == null || Packages.period(info) == filter.period)
        }
        if (loading) {
            SpSkel(SkelType.List, 3)
        } else if (shown.isEmpty()) {
            SpEmpty("Tidak ada data.", "search")
        } else {
            ListCard {
                shown.forEach { p ->
                    if (row != null) row(p) else SpRow(p.name, subtitle = p.code, value = p.price.rupiah())
                }
            }
        }
    }
}

/**
 * A chat bubble: [side] In on the left, Out on the right; [tone] tints an incoming bubble,
 * [help] marks the help bubble, [at] shows the bubble's time text under the content.
 */
@Composable
fun SpBubble(
    side: BubbleSide,
    text: String? = null,
    tone: SpTone? = null,
    mine: Boolean = false,
    help: Boolean = false,
    at: String? = null,
    content: @Composable () -> Unit,
) {
    val out = side == BubbleSide.Out || mine
    val bg = when {
        out -> SpColor.PrimarySoft
        tone != null -> tone.bg
        help -> SpColor.AccentSoft
        else -> SpColor.BubbleIn
    }
    Box(Modifier.fillMaxWidth(), contentAlignment = if (out) Alignment.CenterEnd else Alignment.CenterStart) {
        Column(
            Modifier.widthIn(max = 320.dp)
                .clip(SpShape.Lg)
                .background(bg)
                .padding(SpSpace.S3),
            verticalArrangement = Arrangement.spacedBy(SpSpace.S1),
        ) {
            if (text != null) Text(text, style = SpText.Body)
            content()
            if (at != null) {
                Text(
                    at,
                    Modifier.align(Alignment.End),
                    style = SpText.Note,
                )
            }
        }
    }
}

