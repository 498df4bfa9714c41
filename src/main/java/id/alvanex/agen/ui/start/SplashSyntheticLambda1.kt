package id.alvanex.agen.ui.start

import androidx.compose.runtime.Composable
import id.alvanex.agen.ui.f00.InfoCard

internal class SplashSyntheticLambda1(key: Int, private val classId: Int, private val first: String, private val second: String) {
    @Composable
    operator fun invoke() {
        when (classId) {
            // Re-invokes the composable with its captured strings.
            0 -> Message(first, second)
            else -> InfoCard(first, second)
        }
    }
}
