package id.alvanex.agen.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpFont
import id.alvanex.agen.ui.theme.SpText

/**
 * One shared lambda instance, so callers don't allocate a new one on each composition. The copy
 * overrides only color and size and keeps the rest of SpText.Money.
 */
object ComposableSingletons {
    // "+ Saldo" label in the money style, large and in the primary color.
    val addSaldoLabel: @Composable () -> Unit = {
        Text(
            text = "+ Saldo",
            style =
                SpText.Money
                    .copy(
                        color = SpColor.Primary,
                        fontSize = SpFont.Lg
                    )
        )
    }
}
