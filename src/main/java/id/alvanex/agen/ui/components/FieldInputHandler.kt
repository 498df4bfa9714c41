package id.alvanex.agen.ui.components

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.text.input.ImeAction

/**
 * Jenis 0: aksi keyboard (callback atau aksi bawaan IME).
 * Jenis 1: meneruskan teks hanya bila panjangnya tidak melebihi batas.
 */
class FieldInputHandler private constructor(
    val kind: Int,
    val imeActionOrMaxLength: Int,
    val callback: Function<*>?,
    val imeAction: ImeAction = ImeAction.Default,
) : Function1<Any?, Any?> {

    /**
     * Kind 1: imeActionOrMaxLength holds the maximum length and callback receives the new text.
     */
    constructor(maxLength: Int, onValueChange: Function1<*, *>) : this(1, maxLength, onValueChange)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val action = callback as Function0<*>?
                val runner = p1 as KeyboardActionScope
                if (action != null) {
                    action.invoke()
                } else {
                    // With no callback, the IME's default action for imeAction runs
                    // instead.
                    runner.defaultKeyboardAction(imeAction)
                }
                return Unit
            }
            else -> {
                val onValueChange = callback as Function1<String, *>
                val text = p1 as String
                // An over-long edit is dropped whole rather than truncated. With a limit of 13, a
                // 14-character paste leaves the old value.
                if (text.length <= imeActionOrMaxLength) {
                    onValueChange.invoke(text)
                }
                return Unit
            }
        }
    }

    /**
     * Kind 0: imeAction holds the IME action and callback may be null.
     */
    constructor(onImeAction: Function0<*>?, imeAction: ImeAction) : this(0, 0, onImeAction, imeAction)
}
