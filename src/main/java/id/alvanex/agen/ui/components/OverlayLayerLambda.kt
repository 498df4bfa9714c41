/*
 * A composable function object that passes its stored onDismiss, dismissible flag and content to
 * Layer, in that order.
 */
package id.alvanex.agen.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

class OverlayLayerLambda(
    private val onDismiss: () -> Unit,
    private val dismissible: Boolean,
    private val content: @Composable BoxScope.() -> Unit,
) : @Composable () -> Unit {
    @Composable override fun invoke() = Layer(onDismiss, dismissible, content)
}
