package id.alvanex.agen.ui.f09

import android.content.Context
import okio.Okio

/** Opens [text] as a URL or shares it as text, chosen by [classId]. */
class OpenOrShare(private val classId: Int, private val context: Context, private val text: String) :
    Function0<Unit> {
    operator override fun invoke() {
        // classId 0 opens text as a URL; any other value shares it as plain text.
        when (classId) {
            0 -> {
                Okio.openUrl(context, text)
            }
            else -> {
                Okio.shareText(context, text)
            }
        }
    }
}
