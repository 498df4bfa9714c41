/*
 * Supplies the app-wide theme pieces: the Jakarta font family at five weights, an icon composable
 * that draws path icons by name, a Material wrapper that maps the color tokens into one light
 * scheme, and a shadow modifier driven by elevation tokens. SpIcon gets each vector from buildIcon
 * on first use of a name and keeps it in the shared iconCache. Later calls with that name reuse
 * the parsed vector. Content must sit inside SpTheme for Material components to pick up these
 * colors.
 */
package id.alvanex.agen.ui.theme

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.alvanex.agen.R

// ── Font loading ─────────────────────────────────────────────────────────────

val Jakarta = FontFamily(
    Font(R.font.jakarta_regular, FontWeight(400)),
    Font(R.font.jakarta_medium, FontWeight(500)),
    Font(R.font.jakarta_semibold, FontWeight(600)),
    Font(R.font.jakarta_bold, FontWeight(700)),
    Font(R.font.jakarta_extrabold, FontWeight(800))
)

// ── SpIcon helper ────────────────────────────────────────────────────────────

val iconCache = HashMap<String, ImageVector>()

/**
 * Draws a named path icon tinted with [tint]. No content description is set, so accessibility
 * services treat it as decorative.
 */
@Composable
fun SpIcon(
    name: String,
    size: Dp = 24.dp,
    tint: Color,
    modifier: Modifier = Modifier,
    spin: Boolean = false
) {
    // The infinite transition is created only while spin is true, so the rotation starts again
    // from 0 each time spin is switched on.
    val iconModifier = if (spin) {
        val transition = rememberInfiniteTransition(label = "spin")
        // The angle runs linearly from 0 to 360 every 900 ms and repeats, so the rotation is
        // steady with no easing at the wrap-around.
        val angle by transition.animateFloat(
            initialValue = 0f, targetValue = 360f,
            animationSpec = infiniteRepeatable(tween(900, easing = LinearEasing)),
            label = "spin"
        )
        // The rotation is applied in the graphics layer ahead of size, so the icon turns about its
        // center without a new layout pass.
        modifier.graphicsLayer { rotationZ = angle }
    } else modifier

    // The cache key is the name alone. The vector is filled black and Icon applies the tint, so
    // one cached entry serves every tint and size.
    val vector = iconCache.getOrPut(name) { buildIcon(name) }
    Icon(
        imageVector = vector,
        contentDescription = null,
        modifier = iconModifier.size(size),
        tint = tint
    )
}

private fun buildIcon(name: String): ImageVector {
    // An unknown name falls back to empty path data. That parses to no nodes and gives a blank
    // icon that still takes its space, and the blank icon is cached too.
    val pathData = ICON_PATHS[name] ?: ""
    val nodes = PathParser().parsePathString(pathData).toNodes()
    // Path coordinates are read in a 960 by 960 viewport and scaled to the 24 dp default size,
    // which is 40 viewport units per dp.
    return ImageVector.Builder(
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 960f,
        viewportHeight = 960f,
        name = name
    ).addGroup().addPath(
        pathData = nodes,
        fill = SolidColor(Color.Black) // Tint applied externally
    ).clearGroup().build()
}

// ── Theme provider ───────────────────────────────────────────────────────────

@Composable
fun SpTheme(content: @Composable () -> Unit) {
    // Single light color scheme built from the style tokens
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = SpColor.Primary,
            onPrimary = SpColor.OnPrimary,
            primaryContainer = SpColor.PrimarySoft,
            secondary = SpColor.Accent,
            background = SpColor.Bg,
            surface = SpColor.Surface,
            onSurface = SpColor.Text,
            error = SpColor.Danger,
            outline = SpColor.Border
        ),
        content = { content() }
    )
}

// ── Shadow helper ────────────────────────────────────────────────────────────

fun Modifier.spShadow(e: SpElevation, shape: Shape) = this.shadow(
    elevation = e.blur / 2,
    shape = shape,
    ambientColor = e.color,
    spotColor = e.color
)
