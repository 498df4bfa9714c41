package id.alvanex.agen.ui.common

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

object DarkTop {
    /**
     * Process-wide snapshot state that starts at 0; Compose readers recompose when it changes.
     */
    var count by mutableIntStateOf(0)
}
