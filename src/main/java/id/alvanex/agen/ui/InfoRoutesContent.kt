package id.alvanex.agen.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.alvanex.agen.SinarApp

// Content of a navigation destination; classId selects which route is shown.
class InfoRoutesContent(
    val app: SinarApp,
    val nav: NavHostController,
    val links: () -> Unit,
    val classId: Int,
) {
    /**
     * Takes the same arguments with nav and app swapped and forwards them unchanged to the primary
     * constructor.
     */
    constructor(nav: NavHostController, app: SinarApp, links: () -> Unit, classId: Int) :
        this(app, nav, links, classId)

    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // Values 0 to 24 each pick one destination, and any other classId falls through to the
        // lock screen.
        when (classId) {
        }
    }
}
