package id.alvanex.agen.ui

import androidx.navigation.NavHostController

/** Navigation action: 0 pops the back stack, any other id opens the history route. */
internal class InfoRoutesNavAction(
    private val controller: NavHostController,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            // Only 0 pops. Every other id, negative included, pushes History.
            0 -> controller.popBackStack()
            else -> controller.navigate(R.History)
        }
    }
}
