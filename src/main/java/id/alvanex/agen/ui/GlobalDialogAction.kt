package id.alvanex.agen.ui

import id.alvanex.agen.MainActivity

/**
 * Aksi tombol dialog global: 0 buka update; 1 dan 2 kosongkan event global
 * lalu buka login.
 */
internal class GlobalDialogAction(private val actions: GlobalActions, private val kind: Int) : () -> Unit {
    /**
     * actions must be a MainActivity or the cast throws. Any kind other than 0 or 1 behaves like
     * 2.
     */
    override fun invoke() = when (kind) {
        0 -> (actions as MainActivity).openUpdate(null)
        1 -> (actions as MainActivity).run { app.api._global.value = null; toLogin(true) }
        else -> (actions as MainActivity).run { app.api._global.value = null; toLogin(false) }
    }
}
