/*
 * Home balance card. Figures arrive as preformatted strings; here "Rp" is put in front of balance
 * and commission but not of today's transactions, and a null figure is shown as "…". Each figure
 * column is its own tap target and calls only its own callback. The top-up pill calls onTopUp, and
 * the as-of line appears only when asOf is given.
 */
package id.alvanex.agen.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpShadow
import id.alvanex.agen.ui.theme.SpShape
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.spShadow

/**
 * The balance card on home: agent code and shop, then balance, commission and today's
 * transactions (each opens its own screen), "+ Saldo" to top up, and [asOf] when the figures are
 * from the offline cache. A null amount shows "…".
 */
@Composable
fun SpSaldo(
    agentCode: String,
    shopName: String,
    balance: String?,
    commission: String?,
    trxToday: String?,
    onBalance: () -> Unit,
    onCommission: () -> Unit,
    onTrxToday: () -> Unit,
    onTopUp: () -> Unit,
    asOf: String?,
) {
    Column(
        Modifier.fillMaxWidth()
            .spShadow(SpShadow.Card, SpShape.Lg)
            .clip(SpShape.Lg)
            .background(SpColor.Surface)
            .padding(SpSpace.S4),
        verticalArrangement = Arrangement.spacedBy(SpSpace.S3),
    ) {
        Text("$agentCode · $shopName", style = SpText.T2)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the balance column take the free width, which pushes the top-up pill
            // to the right edge.
            Column(Modifier.weight(1f).clickable(role = Role.Button, onClick = onBalance)) {
                Text("Saldo", style = SpText.Note)
                // E.g. "150.000" becomes "Rp150.000"; null stays null, so SpSaldoValue shows "…"
                // with no prefix.
                SpSaldoValue(balance?.let { "Rp$it" }, true)
            }
            // The clip comes before clickable, so the tap ripple follows the pill shape.
            Row(Modifier.clip(SpShape.Pill).clickable(role = Role.Button, onClick = onTopUp).padding(SpSpace.S2)) {
                ComposableSingletons.addSaldoLabel()
            }
        }
        // The line appears only when asOf is non-null.
        if (asOf != null) Text("Saldo terakhir $asOf", style = SpText.Note)
        Row(horizontalArrangement = Arrangement.spacedBy(SpSpace.S3)) {
            Column(Modifier.weight(1f).clickable(role = Role.Button, onClick = onCommission)) {
                Text("Komisi", style = SpText.Note)
                // Keyed on commission, so the value is rebuilt only when the commission string
                // changes; a null commission becomes "…" first.
                val value = remember(commission) { SpSaldoLambda(commission?.let { "Rp$it" } ?: "…", 0) }
                value()
            }
            Column(Modifier.weight(1f).clickable(role = Role.Button, onClick = onTrxToday)) {
                Text("Trx hari ini", style = SpText.Note)
                // The raw string is passed with large false, so no "Rp" is added and the smaller
                // money style is used.
                SpSaldoValue(trxToday, false)
            }
        }
    }
}

/** One figure of [SpSaldo]; [large] for the balance. */
@Composable
fun SpSaldoValue(text: String?, large: Boolean) {
    // large picks the extra-large title style used for the balance; null text shows "…".
    Text(text ?: "…", style = if (large) SpText.TitleXl else SpText.Money)
}
