/*
 * Runs the stored action when it is present and does nothing when it is null, returning Unit
 * either way.
 */
package id.alvanex.agen.ui.components

/** Menjalankan aksi bila ada. */
class OptionalActionInvoker(
    val action: Function0<*>?,
    val kind: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        // Both kinds do the same null check and call, so kind has no effect.
        when (kind) {
            0 -> {
                val callback = action
                if (callback != null) {
                    callback.invoke()
                }
                return Unit
            }
            else -> {
                val callback = action
                if (callback != null) {
                    callback.invoke()
                }
                return Unit
            }
        }
    }
}
