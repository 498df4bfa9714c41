/*
 * Renders one of three account-screen card bodies from a single Me value, picked by classId. 0
 * shows a header row with shop name, owner name, agent code and an Aktif badge. 1 lists phone,
 * address, upline and device details. Any other value lists balance and commission in rupiah.
 */
package id.alvanex.agen.ui.f09

import android.os.Build
import androidx.compose.runtime.Composable
import id.alvanex.agen.ui.components.Kv
import id.alvanex.agen.ui.components.SpKv
import id.alvanex.agen.ui.components.SpRow
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.Phone
import id.alvanex.core.api.Me
import id.alvanex.core.rupiah
import java.util.Locale

/** Card contents of the account screen, chosen by [classId]. */
class AccountCards(private val me: Me, private val classId: Int) {
    @Composable
    operator fun invoke() {
        // Only 0 and 1 are matched exactly; every other classId, negative ones included, falls to
        // the balance card.
        when (classId) {
            0 -> {
                run {
                    SpRow(
                        me.shopName, subtitle = "${me.name} \u00B7 ${me.agentCode}",
                        badge = "Aktif", badgeTone = SpTone.Success, icon = "account_circle",
                    )
                }
            }
            1 -> {
                run {
                    val phone: String = me.phone
                    val rows: List<Kv> = buildList {
                        // If Phone.normalize returns null, the raw number is grouped as is, so the
                        // row is never dropped.
                        this@buildList += Kv("No HP", Phone.group(Phone.normalize(phone) ?: phone), null)
                        val address: String? = me.address
                        if (address != null) this@buildList += Kv("Alamat", address, null)
                        // The upline row needs a non-null agent code; with a null shop name and
                        // agent code A1 the value reads " (A1)" with a leading space.
                        me.upline?.takeIf { it.agentCode != null }?.let { upline ->
                            this@buildList += Kv(
                                "Upline",
                                "${upline.shopName.orEmpty()} (${upline.agentCode})",
                                null,
                            )
                        }
                        // Only the first character is upper-cased, with Locale.ROOT, so "samsung"
                        // becomes "Samsung" whatever the device locale.
                        val manufacturer: String = Build.MANUFACTURER
                            .replaceFirstChar { first: Char -> first.uppercase(Locale.ROOT) }
                        this@buildList += Kv("Perangkat", "$manufacturer ${Build.MODEL} (HP ini)", null)
                    }
                    SpKv(rows, null)
                }
            }
            else -> {
                run {
                    val balance: Long = me.balance
                    val commission: Long = me.commission
                    SpKv(
                        listOf<Kv>(
                            Kv(
                                "Saldo",
                                balance.rupiah(),
                                if (me.balance != 0L) SpTone.Danger else null,
                            ),
                            Kv(
                                "Komisi",
                                commission.rupiah(),
                                if (commission != 0L) SpTone.Danger else null,
                            ),
                        ),
                        null,
                    )
                }
            }
        }
    }
}
