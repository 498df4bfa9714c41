package id.alvanex.agen.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpDim
import id.alvanex.agen.ui.theme.SpIcon
import id.alvanex.agen.ui.theme.SpShadow
import id.alvanex.agen.ui.theme.SpShape
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.agen.ui.theme.SpWeight
import id.alvanex.agen.ui.theme.spShadow

/**
 * A screen body: the app bar with [title] (none when null), the content in a column (scrolling
 * when [scroll]) and an optional [cta] pinned below it.
 */
@Composable
fun Page(
    title: String?,
    cta: (@Composable () -> Unit)? = null,
    scroll: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(Modifier.fillMaxSize().background(SpColor.Bg)) {
        if (title != null) SpAppbar(title)
        Column(
            Modifier.weight(1f)
                .fillMaxWidth()
                .then(if (scroll) Modifier.verticalScroll(rememberScrollState()) else Modifier)
                .padding(SpSpace.S4),
            verticalArrangement = Arrangement.spacedBy(SpSpace.S3),
            content = content,
        )
        if (cta != null) {
            Box(
                Modifier.fillMaxWidth()
                    .spShadow(SpShadow.Sheet, SpShape.None)
                    .background(SpColor.Surface)
                    .navigationBarsPadding()
                    .imePadding()
                    .padding(SpSpace.S4),
            ) { cta() }
        }
    }
}

/** A white card; [padded] puts the usual inner padding around the content. */
@Composable
fun Card(padded: Boolean = true, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxWidth()
            .spShadow(SpShadow.Card, SpShape.Lg)
            .clip(SpShape.Lg)
            .background(SpColor.Surface)
            .then(if (padded) Modifier.padding(SpSpace.S4) else Modifier),
        verticalArrangement = Arrangement.spacedBy(if (padded) SpSpace.S2 else 0.dp),
        content = content,
    )
}

/** A card holding rows edge to edge (no inner padding). */
@Composable
fun ListCard(content: @Composable ColumnScope.() -> Unit) = Card(false, content)

/** One clickable labelled cell: the [label] above its [content]. */
@Composable
fun Cell(modifier: Modifier, label: String, onClick: () -> Unit, content: @Composable () -> Unit) {
    Column(
        modifier
            .clip(SpShape.Md)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(SpSpace.S2),
        verticalArrangement = Arrangement.spacedBy(SpSpace.S1),
    ) {
        Text(label, style = SpText.T2)
        content()
    }
}

/**
 * A layer over the whole screen: a scrim that dismisses it when [dismissible], with [content]
 * above. It stays in the same window as the screen (no separate dialog window).
 */
@Composable
fun Layer(onDismiss: () -> Unit, dismissible: Boolean, content: @Composable BoxScope.() -> Unit) {
    val layer = remember(onDismiss, dismissible, content) { OverlayLayerContent(dismissible, onDismiss, content) }
    layer()
}

/** A centred dialog card with an optional [icon] in its [tone], a [title] and the content. */
@Composable
fun SpDialog(
    title: String?,
    onDismiss: () -> Unit,
    icon: String? = null,
    tone: SpTone = SpTone.Info,
    dismissible: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    Layer(onDismiss, dismissible) {
        Column(
            Modifier.align(Alignment.Center)
                .padding(SpSpace.S6)
                .fillMaxWidth()
                .clip(SpShape.Lg)
                .background(SpColor.Surface)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
                .padding(SpSpace.S5),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(SpSpace.S3),
        ) {
            if (icon != null) {
                Box(Modifier.size(56.dp).clip(CircleShape).background(tone.bg), contentAlignment = Alignment.Center) {
                    SpIcon(icon, size = 28.dp, tint = tone.fg)
                }
            }
            if (title != null) {
                Text(title, Modifier.semantics { heading() }, style = SpText.Title, textAlign = TextAlign.Center)
            }
            content()
        }
    }
}

/** A bottom sheet with a [title]; the scrim closes it when [dismissible]. */
@Composable
fun SpSheet(
    onDismiss: () -> Unit,
    title: String?,
    dismissible: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    Layer(onDismiss, dismissible) {
        Column(
            Modifier.align(Alignment.BottomCenter)
                .fillMaxWidth()
                .heightIn(max = 640.dp)
                .spShadow(SpShadow.Sheet, SpShape.Sheet)
                .clip(SpShape.Sheet)
                .background(SpColor.Surface)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
                .navigationBarsPadding()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(SpSpace.S5),
            verticalArrangement = Arrangement.spacedBy(SpSpace.S3),
        ) {
            if (title != null) Text(title, Modifier.semantics { heading() }, style = SpText.Title)
            content()
        }
    }
}

/** A short centred line; [gold] shows it in the accent ink. */
@Composable
fun CenterText(text: String, gold: Boolean = false) {
    Text(
        text,
        Modifier.fillMaxWidth(),
        style = SpText.Body.copy(
            color = if (gold) SpColor.AccentInk else SpColor.Text,
            fontWeight = SpWeight.Semibold,
        ),
        textAlign = TextAlign.Center,
    )
}

/** The brand mark: a plain accent disc with the initials, [size] across. */
@Composable
fun LogoMark(size: Dp) {
    Box(
        Modifier.size(size).clip(CircleShape).background(SpColor.Accent).border(2.dp, SpColor.OnPrimary, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text("SP", style = SpText.Badge.copy(color = SpColor.PrimaryDark, fontSize = SpText.Badge.fontSize * (size.value / 40f)))
    }
}

/** A small dark message pill, e.g. "Tersalin". */
@Composable
fun SpToast(text: String, modifier: Modifier = Modifier) {
    Text(
        text,
        modifier
            .clip(SpShape.Pill)
            .background(SpColor.Text)
            .padding(horizontal = SpSpace.S4, vertical = SpSpace.S2),
        style = SpText.Body.copy(color = SpColor.OnPrimary),
    )
}

/** Minimum tap height shared by rows and chips. */
internal val RowMinHeight: Dp = SpDim.Tap
