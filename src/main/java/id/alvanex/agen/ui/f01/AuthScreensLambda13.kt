/*
 * Composes LockBanner for vm, ignoring classId and both arguments.
 */
package id.alvanex.agen.ui.f01

class AuthScreensLambda13(
    val vm: AuthVm,
    val classId: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        LockBanner(vm)
    }
}
