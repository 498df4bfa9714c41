/*
 * Draws the dialog body for a global event. The caller supplies the message composable, the
 * actions target and the kind, and the kind decides which buttons follow the message.
 */
package id.alvanex.agen.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.components.SpBtn

/**
 * Isi dialog event global: pesan, lalu tombol sesuai jenis
 * (0 hubungi CS, 1 masukkan PIN, lainnya konfirmasi sesi).
 */
internal class GlobalDialogContent(private val msg: @Composable () -> Unit, private val actions: GlobalActions, private val kind: Int) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
      when (kind) {
        0 -> { msg(); SpBtn("Hubungi CS", actions::openCs, icon = "chat", variant = BtnVariant.Soft, fullWidth = true) }
        1 -> {
          msg()
          // remember keyed on actions keeps one handler across recompositions. Kind 1 clears the
          // global event and then opens login with true.
          SpBtn("MASUKKAN PIN", remember(actions) { GlobalDialogAction(actions, 1) }, fullWidth = true, large = true)
        }
        else -> {
          msg()
          SpBtn("BUKAN SAYA, HUBUNGI CS", actions::openCs, icon = "chat", variant = BtnVariant.Danger, fullWidth = true)
          // Kind 2 also clears the global event, but it opens login with false.
          SpBtn("Itu saya, tutup", remember(actions) { GlobalDialogAction(actions, 2) }, variant = BtnVariant.Ghost, fullWidth = true)
        }
      }
    }
}
