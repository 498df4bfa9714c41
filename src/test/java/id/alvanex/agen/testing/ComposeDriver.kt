package id.alvanex.agen.testing

import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import kotlinx.coroutines.awaitCancellation
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Drives Compose content under Robolectric through the semantics tree of the activity's
 * ComposeView (ui-test is not served at this Compose version). Generic: works on any
 * ComponentActivity, found by visible text, content description or test tag.
 *
 * Typical use:
 * ```
 * val a = ComposeDriver.launch(MainActivity::class.java).get()
 * a.waitForText("Masuk")
 * a.typeInto("ID Agen", "SP97364")
 * a.click("MASUK")
 * ```
 */
object ComposeDriver {

    /**
     * Infinite animations (spinners) never end, so the looper would never be idle: compositions
     * in these tests run with a policy that holds every infinite animation still.
     */
    @OptIn(InternalComposeUiApi::class)
    private fun holdInfiniteAnimations() = WindowRecomposerPolicy.setFactory { view ->
        view.createLifecycleAwareWindowRecomposer(HeldInfiniteAnimations)
    }

    private object HeldInfiniteAnimations : InfiniteAnimationPolicy {
        override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
    }

    /** Builds, creates, starts and resumes [cls] (optionally with [intent]), then idles the main looper. */
    fun <A : Activity> launch(cls: Class<A>, intent: Intent? = null): ActivityController<A> {
        holdInfiniteAnimations()
        val controller = if (intent != null) Robolectric.buildActivity(cls, intent) else Robolectric.buildActivity(cls)
        controller.setup()
        idle()
        return controller
    }

    /** Starts a plain ComponentActivity showing [content]; for driving a piece of UI alone. */
    fun show(content: @Composable () -> Unit): ComponentActivity {
        holdInfiniteAnimations()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java)
        controller.get().setTheme(android.R.style.Theme_Material_Light_NoActionBar)
        val activity = controller.setup().get()
        activity.setContent(content = content)
        idle()
        return activity
    }

    /** Runs everything due on the main looper now. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Moves the main looper's clock on by [ms] (running what falls due), then idles. */
    fun advance(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        idle()
    }

    /**
     * Idles and steps the main looper (16 ms at a time) while real time passes, until [condition]
     * holds; background threads (network, IO dispatcher) get real time to answer. Throws after
     * [timeoutMs] of real time with [what] and the tree dump of [activity].
     */
    fun waitUntil(activity: Activity? = null, timeoutMs: Long = 30_000, what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) {
                throw AssertionError("timed out waiting for $what" + (activity?.let { "\n" + it.dump() } ?: ""))
            }
            Thread.sleep(10)
            advance(16)
        }
    }
}

/** Every Compose root (ViewRootForTest) in the activity's window. */
fun Activity.composeRoots(): List<ViewRootForTest> {
    val out = mutableListOf<ViewRootForTest>()
    fun walk(v: View) {
        if (v is ViewRootForTest) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(window.decorView)
    return out
}

/** All semantics nodes of the activity's Compose content; [merged] merges a clickable's children into it. */
fun Activity.nodes(merged: Boolean = true): List<SemanticsNode> {
    ComposeDriver.idle()
    return composeRoots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = merged) }
}

/** The texts a node shows: its Text, EditableText and content descriptions. */
fun SemanticsNode.texts(): List<String> {
    val c = config
    return (c.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
        listOfNotNull(c.getOrNull(SemanticsProperties.EditableText)?.text) +
        (c.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())
}

/** The node's test tag, if any. */
fun SemanticsNode.tag(): String? = config.getOrNull(SemanticsProperties.TestTag)

private fun SemanticsNode.matches(text: String, substring: Boolean): Boolean =
    tag() == text || texts().any { if (substring) it.contains(text, ignoreCase = true) else it == text }

/** Nodes whose text, content description or test tag is [text] (or contains it when [substring]). */
fun Activity.findAll(text: String, substring: Boolean = false, merged: Boolean = true): List<SemanticsNode> =
    nodes(merged).filter { it.matches(text, substring) }

/** The first node matching [text] (text, content description or test tag), or null. */
fun Activity.find(text: String, substring: Boolean = false): SemanticsNode? =
    findAll(text, substring).firstOrNull() ?: findAll(text, substring, merged = false).firstOrNull()

/** True when some node shows [text]. */
fun Activity.has(text: String, substring: Boolean = false): Boolean = find(text, substring) != null

/** The node matching [text]; fails with the tree dump when none does. */
fun Activity.node(text: String, substring: Boolean = false): SemanticsNode =
    find(text, substring) ?: throw AssertionError("no node \"$text\"\n" + dump())

/** Waits (see [ComposeDriver.waitUntil]) until a node shows [text], and returns it. */
fun Activity.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 30_000): SemanticsNode {
    ComposeDriver.waitUntil(this, timeoutMs, "\"$text\"") { find(text, substring) != null }
    return node(text, substring)
}

/** Waits until no node shows [text]. */
fun Activity.waitForGone(text: String, substring: Boolean = false, timeoutMs: Long = 30_000) =
    ComposeDriver.waitUntil(this, timeoutMs, "\"$text\" to go") { find(text, substring) == null }

/**
 * Clicks the node matching [text] (or, when the match itself has no click action, its nearest
 * clickable ancestor), then idles.
 */
fun Activity.click(text: String, substring: Boolean = false) {
    var n: SemanticsNode? = node(text, substring)
    while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
    val action = n?.config?.getOrNull(SemanticsActions.OnClick)?.action
        ?: throw AssertionError("\"$text\" is not clickable\n" + dump())
    if (n.config.contains(SemanticsProperties.Disabled)) throw AssertionError("\"$text\" is disabled\n" + dump())
    action.invoke()
    ComposeDriver.idle()
}

/**
 * Replaces the text of the field matching [label] (its label / content description, test tag,
 * current text or placeholder) with [text], then idles.
 */
fun Activity.typeInto(label: String, text: String, substring: Boolean = false) {
    val fields = nodes(merged = false).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
    val field = fields.firstOrNull { it.matches(label, substring) }
        ?: fields.firstOrNull { f -> f.parent?.let { p -> p.children.any { it.matches(label, substring) } } == true }
        ?: throw AssertionError("no text field \"$label\"\n" + dump())
    field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    ComposeDriver.idle()
}

/** The text fields' current texts, in tree order. */
fun Activity.fieldTexts(): List<String> =
    nodes(merged = false).mapNotNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text }

/** Every node's texts, tags and actions, one per line, for failure messages. */
fun Activity.dump(): String = nodes(merged = false).joinToString("\n") { n ->
    val flags = buildList {
        if (n.config.getOrNull(SemanticsActions.OnClick) != null) add("click")
        if (n.config.getOrNull(SemanticsActions.SetText) != null) add("settext")
        if (n.config.contains(SemanticsProperties.Disabled)) add("disabled")
    }
    "#${n.id} ${n.texts()} tag=${n.tag()} $flags"
}
