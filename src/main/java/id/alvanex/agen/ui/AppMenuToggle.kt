/*
 * Sets the menu's open flag: false for classId 0, true for any other id.
 */
package id.alvanex.agen.ui

import id.alvanex.agen.ui.components.AppMenu

class AppMenuToggle(val menu: AppMenu?, val classId: Int) : () -> Any? {
    override fun invoke(): Any? =
        when (classId) {
            0 -> {
                // Here a null menu throws, while other ids skip a null menu.
                menu!!.open = false
                Unit
            }

            else -> {
                menu?.open = true
                Unit
            }
        }
}
