package id.alvanex.agen.ui.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import id.alvanex.agen.ui.components.PackageFilter
import id.alvanex.agen.ui.components.SpDialog
import id.alvanex.agen.ui.components.SpPackageList
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.api.Product

/**
 * Restart lambda shared by three composables:
 *  - classId 0 → PinEntry
 *  - classId 1 → SpDialog
 *  - classId 2 → SpPackageList
 */
class PinEntryKtExternalSyntheticLambda2 private constructor(
    private val classId: Int,
    private val text: String?,
    private val head: Any,          // key callback / tone / item callback
    private val extra: Any?,        // reset key / content / filter
    private val detail: Any?,       // error / second label / list
    private val action: Any?,       // back callback / dialog callback / content
    private val flag: Boolean,
) {

    /**
     * Package-list form: head holds the item callback, extra the filter, detail the list, action
     * the content.
     */
    constructor(
        text: String?,
        list: List<Product>,
        filter: PackageFilter,
        onItem: (PackageFilter) -> Unit,
        flag: Boolean,
        content: @Composable (Product) -> Unit,
    ) : this(2, text, onItem, filter, list, content, flag)

    /**
     * Dialog form: head holds the tone, extra the content, detail the label, action the dialog
     * callback.
     */
    constructor(
        text: String?,
        onAction: () -> Unit,
        label: String?,
        tone: SpTone,
        flag: Boolean,
        content: @Composable ColumnScope.() -> Unit,
    ) : this(1, text, tone, content, label, onAction, flag)

    /**
     * PIN form: head holds the key callback, extra the reset key, detail the error, action the
     * back callback.
     */
    constructor(
        onKey: (String) -> Unit,
        text: String?,
        resetKey: Any?,
        error: String?,
        onBack: (() -> Unit)?,
        flag: Boolean,
    ) : this(0, text, onKey, resetKey, error, onBack, flag)

    /**
     * Replays the composable that classId names with the captured arguments.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // The casts below must match each constructor's field order; a mismatch throws
        // ClassCastException when the composable restarts.
        when (classId) {
            0 -> PinEntry(
                head as (String) -> Unit,
                detail as String?,
                extra,
                text,
                action as (() -> Unit)?,
                flag,
            )
            1 -> SpDialog(
                text,
                action as () -> Unit,
                detail as String?,
                head as SpTone,
                flag,
                extra as @Composable ColumnScope.() -> Unit,
            )
            else -> SpPackageList(
                text,
                detail as List<Product>,
                extra as PackageFilter,
                head as (PackageFilter) -> Unit,
                flag,
                action as @Composable (Product) -> Unit,
            )
        }
    }
}
