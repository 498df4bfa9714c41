package id.alvanex.agen.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpDim
import id.alvanex.agen.ui.theme.SpFont
import id.alvanex.agen.ui.theme.SpIcon
import id.alvanex.agen.ui.theme.SpShape
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpWeight

/**
 * Dekorasi field SpField: cincin fokus, border, prefix, placeholder bila kosong,
 * lalu teks input di dalamnya.
 */
class SpFieldDecoration(
    val ring: Color,
    val border: Color,
    val prefix: String?,
    val value: String,
    val placeholder: String?,
    val leadingIcon: String? = null,
    val suffix: String? = null,
) {

    @Composable
    operator fun invoke(inner: @Composable () -> Unit) {
            val ringWidth = SpDim.Ring
            val shape = SpShape.Md
            // Modifier order sets the layout. The ring border is outermost and is inset by a
            // quarter of its width, so a 4 dp ring leaves 1 dp. The height InputH applies inside
            // that inset, and the clip comes last.
            val clipped = Modifier
                .border(ringWidth, ring, shape)
                .padding(ringWidth / 4)
                .height(SpDim.InputH)
                .fillMaxWidth()
                .clip(shape)
            val withBackground = clipped.background(SpColor.Surface)
            // The 1.5 border is drawn inside the background, then S4 of horizontal padding keeps
            // the content off that border.
            val rowModifier = withBackground
                .border(1.5.dp, border, shape)
                .padding(horizontal = SpSpace.S4)
            // Row children are spaced S1 apart and centred vertically, which aligns the prefix
            // with the input text.
            Row(rowModifier, horizontalArrangement = Arrangement.spacedBy(SpSpace.S1), verticalAlignment = Alignment.CenterVertically) {
                if (leadingIcon != null) SpIcon(leadingIcon, size = 20.dp, tint = SpColor.TextMuted)
                val prefixText = prefix
                if (prefixText != null) {
                    // The prefix is drawn muted and semibold at the input font size so it stands apart
                    // from the typed text.
                    Text(prefixText, style = SpText.Body.copy(color = SpColor.TextMuted, fontSize = SpFont.Input, fontWeight = SpWeight.Semibold))
                }
                // Weight 1 with fill lets the Box take all the row width left after the prefix.
                // CenterStart alignment makes the placeholder and the inner text share the same origin,
                // so they overlap exactly.
                Box(Modifier.weight(1f, fill = true), contentAlignment = Alignment.CenterStart) {
                    // Placeholder hanya tampil saat isi field kosong
                    if (value.length == 0 && placeholder != null) {
                        Text(placeholder, style = SpText.Body.copy(color = SpColor.DisabledText, fontSize = SpFont.Input))
                    }
                    // inner is composed after the placeholder, so it sits on top within the Box.
                    inner()
                }
                val suffixText = suffix
                if (suffixText != null) {
                    Text(suffixText, style = SpText.Body.copy(color = SpColor.TextMuted, fontSize = SpFont.Input, fontWeight = SpWeight.Semibold))
                }
            }
    }
}
