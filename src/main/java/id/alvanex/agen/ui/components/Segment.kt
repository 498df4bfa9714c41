/*
 * Segmented tabs, a step heading whose subtitle may be left out, and a FAQ card that opens and
 * closes. Segment keeps no state: the caller owns the selected index and has to change it inside
 * onSelect, or the highlight never moves. SpFaq keeps its own open flag with rememberSaveable, so
 * the flag survives configuration changes and is tied to the question text.
 */
package id.alvanex.agen.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpIcon
import id.alvanex.agen.ui.theme.SpShape
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpWeight

/** Segmented tabs: one cell per label; the [selected] one is filled, a tap gives its index. */
@Composable
fun Segment(labels: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    // The 3dp padding on the pill-shaped track leaves a soft rim around the filled cell.
    Row(Modifier.fillMaxWidth().clip(SpShape.Pill).background(SpColor.PrimarySoft).padding(3.dp)) {
        // The index given to onSelect is the label's position, e.g. tapping "B" in ["A", "B"]
        // calls onSelect(1).
        labels.forEachIndexed { i, label ->
            val on = i == selected
            // The clip comes before the background and clickable, so both the fill and the ripple
            // stay inside the pill; the selected semantics let a Tab report its state.
            Text(
                label,
                Modifier.weight(1f)
                    .clip(SpShape.Pill)
                    .background(if (on) SpColor.Primary else SpColor.PrimarySoft)
                    .clickable(role = Role.Tab) { onSelect(i) }
                    .semantics { this.selected = on }
                    .padding(vertical = SpSpace.S2),
                style = SpText.Help.copy(color = if (on) SpColor.OnPrimary else SpColor.PrimaryDark, fontWeight = SpWeight.Semibold),
                textAlign = TextAlign.Center,
            )
        }
    }
}

/** A step heading: the [icon] disc, [title] and [subtitle] centred. */
@Composable
fun ResultHead(title: String, subtitle: String?, icon: String) {
    // No arrangement spacing is set; the only gap is the S3 padding above the title.
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(56.dp).clip(CircleShape).background(SpColor.PrimarySoft), contentAlignment = Alignment.Center) {
            SpIcon(icon, size = 28.dp, tint = SpColor.Primary)
        }
        Text(title, Modifier.padding(top = SpSpace.S3), style = SpText.Title, textAlign = TextAlign.Center)
        // A null subtitle drops the line entirely, rather than leaving an empty line.
        if (subtitle != null) Text(subtitle, style = SpText.Subtitle, textAlign = TextAlign.Center)
    }
}

/** A FAQ entry: the [question] and its [date]; a tap opens or closes the answer [content]. */
@Composable
fun SpFaq(question: String, date: String, content: @Composable () -> Unit) {
    // With the question as key, a different question starts closed again; the flag is saved across
    // configuration changes.
    var open by rememberSaveable(question) { mutableStateOf(false) }
    Card {
        Row(
            Modifier.fillMaxWidth().clickable(role = Role.Button) { open = !open },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(question, style = SpText.T1)
                Text(date, style = SpText.Caption)
            }
            // The closed mark is a plus and the open mark a minus sign.
            Text(if (open) "−" else "+", style = SpText.Title)
        }
        // The answer is composed only while open, so any state it remembers is dropped each time
        // the card closes.
        if (open) content()
    }
}
