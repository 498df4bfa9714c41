/*
 * Calls a stored one-argument callback with a fixed value chosen by classId; any id above 2 sends
 * Next.Registered.
 */
package id.alvanex.agen.ui.f01

import id.alvanex.agen.ui.components.PackageFilter

class ConstantCallback(private val classId: Int, callback: Function1<*, *>) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    private val callback = callback as (Any?) -> Any?

    override fun invoke() {
        when (classId) {
            0 -> callback(Next.ResetDone)
            1 -> callback('0')
            2 -> callback(PackageFilter())
            else -> callback(Next.Registered)
        }
    }
}
