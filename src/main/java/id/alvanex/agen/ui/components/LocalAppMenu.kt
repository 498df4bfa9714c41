package id.alvanex.agen.ui.components

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * A static local recomposes the whole subtree when its provided value changes. The default is
 * null: no menu is provided.
 */
val LocalAppMenu: ProvidableCompositionLocal<AppMenu?> = staticCompositionLocalOf { null }
