/*
 * Packs the arguments of a PinEntry, SpDialog or SpPackageList call into one object that reruns
 * that call when the composer invokes it. Each secondary constructor fixes classId and stores its
 * arguments in the shared head, extra, detail and action fields. The invoke method casts them back
 * by classId, so a constructor's field order and its invoke branch must change together.
 */
package id.alvanex.agen.ui.common

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags

import id.alvanex.agen.ui.components.PackageFilter
import id.alvanex.agen.ui.theme.SpTone

/**
 * Restart lambda shared by three composables:
 *  - classId 0 → PinEntry
 *  - classId 1 → SpDialog
 *  - classId 2 → SpPackageList
 */
class PinDialogListRestart private constructor(
    private val classId: Int,
    private val text: String?,
    private val head: Any,          // key callback / tone / item callback
    private val extra: Any?,        // reset key / content / filter
    private val detail: Any?,       // error / second label / list
    private val action: Function<*>, // back callback / dialog callback / content
    private val flag: Boolean,
    private val changed: Int,
    private val defaults: Int,
) : (ComposerImpl, Int) -> Unit {

    /**
     * Builds the SpPackageList form (classId 2): onItem goes to head, filter to extra, list to
     * detail and content to action.
     */
    constructor(
        text: String?,
        list: List<*>,
        filter: PackageFilter,
        onItem: Function1<*, *>,
        flag: Boolean,
        content: ComposableLambdaImpl,
        changed: Int,
        defaults: Int,
    ) : this(2, text, onItem, filter, list, content, flag, changed, defaults)

    /**
     * Builds the SpDialog form (classId 1): tone goes to head, content to extra, label to detail
     * and onAction to action.
     */
    constructor(
        text: String?,
        onAction: Function0<*>,
        label: String?,
        tone: SpTone,
        flag: Boolean,
        content: ComposableLambdaImpl,
        changed: Int,
        defaults: Int,
    ) : this(1, text, tone, content, label, onAction, flag, changed, defaults)

    /**
     * Builds the PinEntry form (classId 0): onKey goes to head, resetKey to extra, error to detail
     * and onBack to action.
     */
    constructor(
        onKey: Function1<*, *>,
        text: String?,
        resetKey: Any?,
        error: String?,
        onBack: Function0<*>,
        flag: Boolean,
        changed: Int,
        defaults: Int,
    ) : this(0, text, onKey, resetKey, error, onBack, flag, changed, defaults)

    override fun invoke(composer: ComposerImpl, force: Int) {
        // Any classId other than 0 or 1 falls to SpPackageList. Every branch passes defaults
        // unchanged and sets bit 0 of changed before calling updateChangedFlags.
        when (classId) {
            0 -> PinEntry(
                head as Function1<*, *>,
                text,
                extra,
                detail as String?,
                action as Function0<*>,
                flag,
                composer,
                updateChangedFlags(changed or 1),
                defaults,
            )
            1 -> SpDialog(
                text,
                action as Function0<*>,
                detail as String?,
                head as SpTone,
                flag,
                extra as ComposableLambdaImpl,
                composer,
                updateChangedFlags(changed or 1),
                defaults,
            )
            else -> SpPackageList(
                text,
                detail as List<*>,
                extra as PackageFilter,
                head as Function1<*, *>,
                flag,
                action as ComposableLambdaImpl,
                composer,
                updateChangedFlags(changed or 1),
                defaults,
            )
        }
    }
}
