/*
 * Builds the body of one FAQ tab entry, choosing once at construction between plain answer text
 * and a labelled, quoted message sample.
 */
package id.alvanex.agen.ui.f09

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import id.alvanex.agen.ui.theme.SpText

class FaqTabContent(
    private val body: String,
    private val classId: Int,
) {
    // 0: isi jawaban FAQ, selain itu: contoh pesan WhatsApp dalam kartu
    val content: @Composable ColumnScope.() -> Unit = when (classId) {
        // The lambda is chosen when the object is built, and classId is a private val, so the
        // choice never changes later.
        0 -> {
            {
                Text(body, style = SpText.Body)
            }
        }
        else -> {
            {
                Text("Pesan WhatsApp:", style = SpText.Note)
                // Escaped quotes wrap the body, so a body of Halo shows as "Halo".
                Text("\"$body\"", style = SpText.Body)
            }
        }
    }
}
