/*
 * Building blocks for purchase screens: an operator mark, key–value rows handed on to SpKv, a
 * spinner line, a step list coloured by StepState, the pinned bar under a form, and a card showing
 * a serial number with a copy button. None of them keeps state. Every value and callback comes
 * from the caller and is drawn as given. BottomBar and SpSn draw their actions through SpBtn, so
 * the look of those buttons and the handling of disabled taps follow that component.
 */
package id.alvanex.agen.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import id.alvanex.agen.ui.common.StepState
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpShape
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpWeight

/** Mobile operators and PLN, each with its display [label] and the solid colour of its mark. */
enum class Operator(val label: String, val color: Color) {
    /**
     * The leading FF byte of each literal makes the colour fully opaque.
     */
    Tsel("Telkomsel", Color(0xFFC62828)),
    Isat("Indosat", Color(0xFFF9A825)),
    Xl("XL", Color(0xFF1565C0)),
    Tri("Tri", Color(0xFF6A1B9A)),
    Axis("Axis", Color(0xFF7B1FA2)),
    Sf("Smartfren", Color(0xFFD81B60)),
    /**
     * PLN sits in the same enum as the mobile operators, so SpOperator draws its mark the same
     * way.
     */
    Pln("PLN", Color(0xFF0277BD)),
}

/** The operator's mark (a plain disc in its colour with its initial) and [name] or its label. */
@Composable
fun SpOperator(op: Operator, name: String? = null) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(SpSpace.S2)) {
        // The clip comes before the background, so the colour fills only the 28dp circle and not
        // its square bounds.
        Box(Modifier.size(28.dp).clip(CircleShape).background(op.color), contentAlignment = Alignment.Center) {
            // take(1) gives the first character, e.g. "Telkomsel" → "T". Telkomsel and Tri both
            // show "T", so only the colour tells them apart.
            Text(op.label.take(1), style = SpText.Badge.copy(color = SpColor.OnPrimary))
        }
        // An explicit name replaces the label only when it is non-null, so an empty string is
        // shown as empty.
        Text(name ?: op.label, style = SpText.SectionLabel)
    }
}

/** Key–value lines without a total. */
@Composable
fun KeyValues(rows: List<Kv>) = SpKv(rows)

/** A spinner with [text] beside it. */
@Composable
fun SpLoading(text: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(SpSpace.S3)) {
        // No progress value is passed, so the spinner turns until the caller stops composing it.
        CircularProgressIndicator(Modifier.size(20.dp), color = SpColor.Primary, strokeWidth = 2.dp)
        Text(text, style = SpText.Help)
    }
}

/** Progress steps: done ones ticked, the current one highlighted, the rest muted. */
@Composable
fun Steps(steps: List<Pair<StepState, String>>) {
    Column(verticalArrangement = Arrangement.spacedBy(SpSpace.S2)) {
        // Steps are drawn in the order the list gives; nothing here sorts or checks them.
        steps.forEach { (state, text) ->
            val color = when (state) {
                StepState.Done -> SpColor.Success
                StepState.Now -> SpColor.Pending
                StepState.Todo -> SpColor.DisabledText
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(SpSpace.S2)) {
                Box(Modifier.size(12.dp).clip(CircleShape).background(color))
                Text(text, style = SpText.Body.copy(color = if (state == StepState.Todo) SpColor.TextMuted else SpColor.Text))
            }
        }
    }
}

/** The pinned bar under a purchase form: [totalLabel] and [price] beside the action button. */
@Composable
fun BottomBar(totalLabel: String, price: String?, actionLabel: String, enabled: Boolean, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().background(SpColor.Surface)) {
        // The divider is the first child, so it draws a line along the top edge of the bar.
        HorizontalDivider(color = SpColor.Border)
        // The navigation bar inset is applied before the S4 padding, so the content clears the
        // system bar and then gets its own margin inside that.
        Row(
            Modifier.fillMaxWidth().navigationBarsPadding().padding(SpSpace.S4),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(SpSpace.S3),
        ) {
            // weight(1f) gives the total column all the leftover width, so the button keeps its
            // natural size at the end of the row.
            Column(Modifier.weight(1f)) {
                Text(totalLabel, style = SpText.Help)
                // A null price shows "-" rather than an empty line.
                Text(price ?: "-", style = SpText.Money)
            }
            // enabled is passed straight to SpBtn, which greys the button out and ignores taps
            // when it is false.
            SpBtn(actionLabel, onClick, enabled = enabled)
        }
    }
}

/** A serial number or token ([tag]) with its copy button; [mono] sets it in the mono face. */
@Composable
fun SpSn(sn: String, copy: () -> Unit, tag: String, mono: Boolean) {
    // Card(true) is the padded card, so tag, value and button sit inside the usual inner margin.
    Card(true) {
        Text(tag, style = SpText.Caption)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(SpSpace.S3)) {
            // The weighted text takes the remaining width and wraps a long value, which keeps the
            // copy button on screen.
            Text(sn, Modifier.weight(1f), style = if (mono) SpText.Mono else SpText.Money)
            // The button only calls copy; putting the text on the clipboard is up to the caller.
            SpBtn("Salin", copy, variant = BtnVariant.Soft, icon = "content_copy", compact = true)
        }
    }
}
