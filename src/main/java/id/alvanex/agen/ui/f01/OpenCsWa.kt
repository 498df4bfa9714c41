/*
 * Opens a WhatsApp chat with the configured CS number and the given prefilled text. It returns
 * without doing anything when the store has no config or no CS number.
 */
package id.alvanex.agen.ui.f01

import android.content.Context

import id.alvanex.agen.SinarApp
import id.alvanex.agen.platform.openWa

import kotlinx.coroutines.CoroutineScope

class OpenCsWa(
    val app: SinarApp,
    val ctx: Context,
    val text: String,
) {
    suspend fun run(scope: CoroutineScope) {
        val number = app.store.config()?.cs?.waNumber ?: return
        ctx.openWa(number, text)
    }
}
