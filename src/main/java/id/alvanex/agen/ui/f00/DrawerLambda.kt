/*
 * Holds the four Drawer arguments so that its composable invoke can draw Drawer again with exactly
 * the same service, close callback, items and item handler.
 */
package id.alvanex.agen.ui.f00

import androidx.compose.runtime.Composable
import id.alvanex.core.api.AppConfig

/** Menggambar ulang Drawer dengan argumen yang sama. */
internal class DrawerLambda(
    private val service: AppConfig.Cs,
    private val onClose: () -> Unit,
    private val items: Set<String>,
    private val onItem: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        Drawer(service, onClose, items, onItem)
    }
}
