package id.alvanex.agen.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpDim
import id.alvanex.agen.ui.theme.SpIcon
import id.alvanex.agen.ui.theme.SpShape
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText

/** Background and content colours of a [BtnVariant]; a disabled button is grey on grey. */
private fun btnColors(variant: BtnVariant, enabled: Boolean): Pair<Color, Color> =
    if (!enabled) SpColor.Disabled to SpColor.DisabledText
    else when (variant) {
        BtnVariant.Primary -> SpColor.Primary to SpColor.OnPrimary
        BtnVariant.Soft -> SpColor.PrimarySoft to SpColor.Primary
        BtnVariant.Accent -> SpColor.Accent to SpColor.Text
        BtnVariant.Ghost -> Color.Transparent to SpColor.Primary
        BtnVariant.Danger -> SpColor.Danger to SpColor.OnPrimary
        BtnVariant.DangerSoft -> SpColor.DangerSoft to SpColor.Danger
    }

/**
 * The app's button: a [variant] colour pair, an optional leading [icon], a spinner while
 * [loading] (taps are ignored then), [outlined] draws only the border, [fullWidth] fills the row,
 * [compact] is a short chip-sized button and [large] a tall call-to-action. [full] and [fill] are
 * other names for [fullWidth], [primary] and [filled] for the primary variant, [busy] for [loading], as screens call them.
 */
@Composable
fun SpBtn(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: BtnVariant = BtnVariant.Primary,
    icon: String? = null,
    enabled: Boolean = true,
    loading: Boolean = false,
    outlined: Boolean = false,
    fullWidth: Boolean = false,
    compact: Boolean = false,
    large: Boolean = false,
    primary: Boolean = false,
    full: Boolean = false,
    filled: Boolean = false,
    fill: Boolean = false,
    busy: Boolean = false,
) {
    val spinning = loading || busy
    val (bg, fg) = btnColors(if (primary || filled) BtnVariant.Primary else variant, enabled)
    val face = if (outlined) Color.Transparent else bg
    val ink = if (outlined && enabled) (if (variant == BtnVariant.Primary) SpColor.Primary else fg) else fg
    val height = when {
        compact -> 36.dp
        large -> 56.dp
        else -> SpDim.Tap
    }
    Row(
        modifier
            .then(if (fullWidth || full || fill) Modifier.fillMaxWidth() else Modifier)
            .defaultMinSize(minHeight = height)
            .clip(SpShape.Md)
            .background(face)
            .then(if (outlined || variant == BtnVariant.Ghost) Modifier.border(BorderStroke(1.5.dp, if (enabled) ink else SpColor.Border), SpShape.Md) else Modifier)
            .clickable(enabled = enabled && !spinning, role = Role.Button, onClick = onClick)
            .padding(horizontal = if (compact) SpSpace.S3 else SpSpace.S4, vertical = SpSpace.S1),
        horizontalArrangement = Arrangement.spacedBy(SpSpace.S2, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (spinning) {
            CircularProgressIndicator(Modifier.size(18.dp), color = ink, strokeWidth = 2.dp)
        } else if (icon != null) {
            SpIcon(icon, size = 20.dp, tint = ink)
        }
        Text(text, style = SpText.Btn.copy(color = ink), textAlign = TextAlign.Center)
    }
}

/** A row of buttons sharing the width; children usually pass `Modifier.weight(1f)`. */
@Composable
fun BtnRow(content: @Composable RowScope.() -> Unit) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(SpSpace.S3),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}
