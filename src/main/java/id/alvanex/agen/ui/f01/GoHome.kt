/*
 * Navigation callback that always sends nav.next to Next.Home, whatever classId holds.
 */
package id.alvanex.agen.ui.f01

class GoHome(
    val nav: AuthNav,
    val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        nav.next(Next.Home)
    }
}
