/*
 * Centred header for a step screen. A 56dp disc in the soft primary colour holds the icon, then
 * the title, marked as an accessibility heading, and the subtitle follow, spaced S2 apart.
 */
package id.alvanex.agen.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpIcon
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText

/** The head of a step screen: [icon] in a disc, the [title] and a muted [subtitle], centred. */
@Composable
fun ResultHead(title: String, subtitle: String, icon: String) {
    Column(
        Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(SpSpace.S2),
    ) {
        // The clip comes before the background, so only the circle is filled; the 28dp icon takes
        // half the disc's width.
        Box(Modifier.size(56.dp).clip(CircleShape).background(SpColor.PrimarySoft), contentAlignment = Alignment.Center) {
            SpIcon(icon, size = 28.dp, tint = SpColor.Primary)
        }
        // heading() lets screen readers jump straight to the title; the subtitle carries no such
        // mark.
        Text(title, Modifier.semantics { heading() }, style = SpText.Title, textAlign = TextAlign.Center)
        Text(subtitle, style = SpText.Subtitle, textAlign = TextAlign.Center)
    }
}
