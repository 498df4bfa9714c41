package id.alvanex.agen.ui.f02

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import id.alvanex.agen.ui.common.StepState
import id.alvanex.core.instantOrNull
import id.alvanex.core.rupiah
import id.alvanex.core.api.Trx
import okhttp3.Headers

private class BuyScreenResultStep(
    private val transaction: Trx,
    private val classId: Int,
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(steps: ColumnScope, composer: Composer, realize: Int) {
        // Recomposition is skipped only when the flag test matches and the composer allows
        // skipping.
        if ((realize and 0x11 == 16 && composer.skipping)) {
            composer.skipToGroupEnd()
        } else {
            // The first step always shows the price already taken from the balance.
            val recNote = "Diterima, saldo dipotong ${rupiah(transaction.price)}"
            // With classId 0 the transaction is still being sent to the operator. Any other
            // classId shows it sent and awaiting operator confirmation.
            if (classId == 0 ) {
                Headers.Companion.Steps(
                    listOf(
                        StepState.Done to recNote,
                        StepState.Now to "Dikirim ke operator",
                        StepState.Todo to "Selesai"
                    ), composer, 0
                )
            } else {
                Headers.Companion.Steps(
                    listOf(
                        StepState.Done to recNote,
                        StepState.Done to "Dikirim ke operator",
                        StepState.Now to "Menunggu konfirmasi operator"
                    ), composer, 0
                )
            }
            // When etaAt cannot be read as an instant, no ETA row is drawn.
            val eta = instantOrNull(transaction.etaAt)
            if (eta != null) {
                Headers.Companion.SpEta(eta, null, composer, 0)
            }
        }
    }

}
