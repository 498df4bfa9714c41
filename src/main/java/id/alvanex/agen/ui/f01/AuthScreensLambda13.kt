package id.alvanex.agen.ui.f01

import androidx.compose.runtime.Composable

class AuthScreensLambda13(
    val vm: AuthVm,
    val classId: Int,
) {
    /**
     * classId is ignored, so every instance draws LockBanner(vm).
     */
    @Composable
    operator fun invoke() {
        LockBanner(vm)
    }
}
