/*
 * Draws a full-screen layer as a composable function object: an outer full-size box, aligned
 * top-start, holds a scrim box beneath the supplied content. Taps on the scrim call onDismiss only
 * while dismissible is true.
 */
package id.alvanex.agen.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.theme.SpColor

class OverlayLayerContent(
    private val dismissible: Boolean,
    private val onDismiss: () -> Unit,
    private val content: @Composable BoxScope.() -> Unit,
) : @Composable () -> Unit {
    @Composable override fun invoke() = Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Remembered so the same source survives recomposition; with indication null, scrim taps
        // show no ripple.
        val interaction = remember { MutableInteractionSource() }
        // Full-screen scrim; tapping it dismisses the layer when allowed.
        Box(
            Modifier
                .fillMaxSize()
                .background(SpColor.Scrim)
                .clickable(
                    interactionSource = interaction,
                    indication = null,
                    enabled = dismissible,
                    onClick = onDismiss,
                ),
        )
        // Drawn after the scrim, so it is stacked above it and gets taps first.
        content()
    }
}
