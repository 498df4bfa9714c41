package id.alvanex.agen.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpIcon
import id.alvanex.agen.ui.theme.SpShape
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import java.time.Instant

/** An inline notice in its [tone] with an optional [icon]; [ref] adds the error reference. */
@Composable
fun SpBanner(text: String, tone: SpTone, icon: String? = null, ref: String? = null) {
    Row(
        Modifier.fillMaxWidth()
            .clip(SpShape.Md)
            .background(tone.bg)
            .padding(SpSpace.S3)
            .semantics { liveRegion = LiveRegionMode.Polite },
        horizontalArrangement = Arrangement.spacedBy(SpSpace.S2),
        verticalAlignment = Alignment.Top,
    ) {
        if (icon != null) SpIcon(icon, size = 20.dp, tint = tone.fg)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(SpSpace.S1)) {
            Text(text, style = SpText.Help.copy(color = tone.fg))
            if (ref != null) Text("Ref: $ref", style = SpText.Note)
        }
    }
}

/** A result block: a large icon disc in the [tone], a [title] and an optional [body]. */
@Composable
fun SpResult(title: String, tone: ResultTone, icon: String? = null, body: String? = null) {
    val t = tone.tone ?: SpTone.Info
    Column(
        Modifier.fillMaxWidth().padding(vertical = SpSpace.S4),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(SpSpace.S3),
    ) {
        Box(Modifier.size(72.dp).clip(CircleShape).background(t.bg), contentAlignment = Alignment.Center) {
            if (tone == ResultTone.Loading) {
                CircularProgressIndicator(Modifier.size(36.dp), color = SpColor.Primary)
            } else if (icon != null) {
                SpIcon(icon, size = 36.dp, tint = t.fg)
            }
        }
        Text(title, style = SpText.Title, textAlign = TextAlign.Center)
        if (body != null) Text(body, style = SpText.Subtitle, textAlign = TextAlign.Center)
    }
}

/** Grey placeholders while a screen loads, laid out as [type] with [rows] items. */
@Composable
fun SpSkel(type: SkelType, rows: Int) {
    // Static grey blocks (no pulse), so a waiting screen never keeps frames running.
    val color = SpColor.Skel1
    Column(Modifier.fillMaxWidth().semantics { }, verticalArrangement = Arrangement.spacedBy(SpSpace.S3)) {
        when (type) {
            SkelType.List -> repeat(rows) {
                Box(Modifier.fillMaxWidth().height(56.dp).clip(SpShape.Md).background(color))
            }
            SkelType.Card -> repeat(rows) {
                Box(Modifier.fillMaxWidth().height(120.dp).clip(SpShape.Lg).background(color))
            }
            SkelType.Grid, SkelType.Tiles -> {
                val perRow = if (type == SkelType.Grid) 2 else 4
                repeat((rows + perRow - 1) / perRow) { r ->
                    Row(horizontalArrangement = Arrangement.spacedBy(SpSpace.S3)) {
                        repeat(perRow) { c ->
                            val shown = r * perRow + c < rows
                            Box(
                                Modifier.weight(1f)
                                    .aspectRatio(if (type == SkelType.Grid) 1.6f else 1f)
                                    .clip(SpShape.Md)
                                    .background(if (shown) color else SpColor.Bg),
                            )
                        }
                    }
                }
            }
        }
    }
}

/** An empty or failed list: [icon], [title], [body] and an optional action button. */
@Composable
fun SpEmpty(
    title: String,
    icon: String? = null,
    body: String? = null,
    actionLabel: String? = null,
    onClick: (() -> Unit)? = null,
) {
    Column(
        Modifier.fillMaxWidth().padding(vertical = SpSpace.S6, horizontal = SpSpace.S4),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(SpSpace.S2),
    ) {
        if (icon != null) {
            Box(Modifier.size(64.dp).clip(CircleShape).background(SpColor.PrimarySoft), contentAlignment = Alignment.Center) {
                SpIcon(icon, size = 32.dp, tint = SpColor.Primary)
            }
        }
        Text(title, style = SpText.T1, textAlign = TextAlign.Center)
        if (body != null) Text(body, style = SpText.Subtitle, textAlign = TextAlign.Center)
        if (actionLabel != null && onClick != null) {
            SpBtn(actionLabel, onClick, variant = BtnVariant.Soft, icon = "refresh")
        }
    }
}

/** A countdown to [etaAt] ("± m:ss lagi"); [onDone] runs once the time is up. */
@Composable
fun SpEta(etaAt: Instant, onDone: (() -> Unit)? = null) {
    val left = remember(etaAt) { mutableLongStateOf(etaAt.epochSecond - SpEtaNow().epochSecond) }
    LaunchedEffect(etaAt) {
        spEtaCountdown(etaAt, SpEtaNow, left)
        onDone?.invoke()
    }
    val s = left.longValue.coerceAtLeast(0)
    Text(
        if (s > 0) "Perkiraan selesai ± %d:%02d lagi".format(s / 60, s % 60) else "Sebentar lagi…",
        style = SpText.Note,
    )
}
