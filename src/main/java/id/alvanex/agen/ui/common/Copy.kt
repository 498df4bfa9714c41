/*
 * Provides a remembered action that writes text to the system clipboard inside a coroutine,
 * because the Compose clipboard setter suspends.
 */
package id.alvanex.agen.ui.common

import android.content.ClipData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import kotlinx.coroutines.launch

/** Returns an action that copies its text to the system clipboard as plain text. */
@Composable
fun rememberCopy(): (String) -> Unit {
    val clip = LocalClipboard.current
    val scope = rememberCoroutineScope()
    // Keyed on clipboard and scope, so recompositions return the same lambda instance until either
    // one changes.
    return remember(clip, scope) {
        { text: String ->
            scope.launch {
                val data = ClipData.newPlainText("Example Store", text)
                clip.setClipEntry(ClipEntry(data))
            }
        }
    }
}
