package id.alvanex.agen.testing

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsProperties
import id.alvanex.agen.MainActivity
import id.alvanex.agen.SinarApp
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import kotlin.reflect.KClass

/**
 * A test of the app as it starts: each test begins as a fresh install and leaves no activity work or
 * session to the next one. The class starts the backend stand-in with [TestBackend.start].
 */
abstract class AppTest {
    protected val app = RuntimeEnvironment.getApplication() as SinarApp

    protected var launched: ActivityController<MainActivity>? = null

    protected fun launch(): MainActivity = ComposeDriver.launch(MainActivity::class.java).also { launched = it }.get()

    /** Starts the app and waits until the splash has gone to [start]. */
    protected fun launchTo(start: KClass<*>): MainActivity = startAt(start).also { launched = it }.get()

    @Before fun freshInstall() = TestBackend.freshInstall(app)

    @After fun settle() {
        TestBackend.settle(launched)
        TestBackend.freshInstall(app)
    }

    protected fun Activity.enabled(text: String) = !node(text).config.contains(SemanticsProperties.Disabled)
}
