/*
 * Hosts the Compose UI: onCreate sets the theme and Root, which observes app.api.global and gets
 * this activity as its GlobalActions, so global dialogs can call openCs, openUpdate and toLogin.
 * The nav controller made during composition is kept in nav, so toLogin works only after the first
 * composition. onStart calls flushCrashes and syncDevice(false) each time the activity starts.
 */
package id.alvanex.agen

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import id.alvanex.agen.platform.openUrl
import id.alvanex.agen.platform.openWa
import id.alvanex.agen.ui.AppNavHost
import id.alvanex.agen.ui.GlobalActions
import id.alvanex.agen.ui.R
import id.alvanex.agen.ui.Root
import id.alvanex.agen.ui.theme.SpTheme
import id.alvanex.core.api.GlobalEvent
import id.alvanex.core.api.Outcome
import kotlinx.coroutines.launch

/** The app's one activity: the theme, the global dialogs over the nav host. */
class MainActivity : ComponentActivity(), GlobalActions {
    val app: SinarApp get() = application as SinarApp
    lateinit var nav: NavHostController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SpTheme {
                // The remembered controller is stored on every recomposition; reading nav before
                // this throws UninitializedPropertyAccessException.
                val controller = rememberNavController().also { nav = it }
                Root(app.api.global, this) { AppNavHost(controller, ::openCs) }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        app.flushCrashes()
        app.syncDevice(false)
    }

    /** WhatsApp chat with CS, at the number of the cached config (or a fresh one). */
    override fun openCs() {
        lifecycleScope.launch {
            // The cached config comes first, and the server is asked only when it gives no number;
            // with neither, nothing opens.
            val number = app.store.config()?.cs?.waNumber
                ?: (app.agent.config() as? Outcome.Ok)?.value?.cs?.waNumber ?: return@launch
            openWa(number, "")
        }
    }

    override fun openUpdate(url: String?) {
        lifecycleScope.launch {
            // Order: the given url, the UpdateRequired event's apk_url, the cached apkUrl, then
            // this package's market page.
            val target = url ?: (app.api.global.value as? GlobalEvent.UpdateRequired)?.error?.detail("apk_url")
                ?: app.store.config()?.apkUrl ?: "market://details?id=$packageName"
            openUrl(this@MainActivity, target)
        }
    }

    override fun toLogin(pin: Boolean) {
        nav.navigate(R.Auth(pin)) {
            // Popping the whole graph inclusively empties the back stack, so Back from login
            // cannot reach signed-in screens.
            popUpTo(nav.graph.id) { inclusive = true }
            launchSingleTop = true
        }
    }

    /** Whether the server still reports maintenance; no answer counts as still down. */
    suspend fun maintenanceActive(): Boolean = when (val out = app.agent.config()) {
        is Outcome.Ok -> out.value.maintenance.active
        is Outcome.Rejected -> out.error.code == "MAINTENANCE"
        is Outcome.NoAnswer -> true
    }
}
