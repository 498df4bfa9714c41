package id.alvanex.agen.ui.common

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import id.alvanex.agen.ui.theme.SpColor

/**
 * Fills the status bar inset with the brand blue and pads the content below it.
 * Also registers the dark band through [DarkStatusBarBg].
 */
fun Modifier.blueStatusBar(): Modifier = composed {
    DarkStatusBarBg()
    val top = WindowInsets.statusBars
        .asPaddingValues()
        .calculateTopPadding()

    // Rebuilt only when the inset height changes; the height is converted to pixels at draw time.
    val band = remember(top) {
        { scope: DrawScope -> scope.drawRect(SpColor.Primary, size = Size(scope.size.width, with(scope) { top.toPx() })) }
    }

    // drawBehind comes before the padding, so the band spans the full bounds, inset included.
    this
        .drawBehind(band)
        .statusBarsPadding()
}

/**
 * Holds one count on [DarkTop] while on screen, so the status bar is drawn for a dark top band;
 * the hold is released when it leaves composition.
 */
@Composable
fun DarkStatusBarBg() {
    DisposableEffect(Unit) {
        DarkTop.count++
        DarkStatusBarDispose()
    }
}
