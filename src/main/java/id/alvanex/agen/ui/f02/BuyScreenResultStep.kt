/*
 * Draws a purchase's progress as a three-step list followed by an optional ETA. The first step is
 * always done and shows the deducted price formatted in rupiah. classId decides the rest: 0 marks
 * sending to the operator as current, and any other value marks it done and shows waiting for
 * operator confirmation as current.
 */
package id.alvanex.agen.ui.f02

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import id.alvanex.agen.ui.common.StepState
import id.alvanex.agen.ui.components.SpEta
import id.alvanex.agen.ui.components.Steps
import id.alvanex.core.instantOrNull
import id.alvanex.core.rupiah
import id.alvanex.core.api.Trx
import androidx.compose.runtime.Composer
import okhttp3.Headers

internal class BuyScreenResultStep(
    private val transaction: Trx,
    private val classId: Int,
) {
    @Composable
    operator fun invoke(steps: ColumnScope) {
        val recNote = "Diterima, saldo dipotong ${rupiah(transaction.price)}"
        if (classId == 0 ) {
            Steps(
                listOf(
                    StepState.Done to recNote,
                    StepState.Now to "Dikirim ke operator",
                    StepState.Todo to "Selesai"
                )
            )
        } else {
            Steps(
                listOf(
                    StepState.Done to recNote,
                    StepState.Done to "Dikirim ke operator",
                    StepState.Now to "Menunggu konfirmasi operator"
                )
            )
        }
        // The ETA element appears only when instantOrNull returns a value for etaAt.
        val eta = instantOrNull(transaction.etaAt)
        if (eta != null) {
            SpEta(eta, null)
        }
    }
}
