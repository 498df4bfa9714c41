/*
 * Callback that composes a two-string composable with the given composer: classId 0 draws Message
 * with both strings, and any other id draws InfoCard.
 */
package id.alvanex.agen.ui.start

import androidx.compose.runtime.updateChangedFlags
import id.alvanex.agen.ui.home.InfoCard
import okio.Message

internal class TextPairRestart(key: Int, private val classId: Int, private val first: String, private val second: String) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as androidx.compose.runtime.ComposerImpl
        when (classId) {
            0 -> Message(first, second, composer, updateChangedFlags(55))
            else -> InfoCard(first, second, composer, updateChangedFlags(1))
        }
    }
}
