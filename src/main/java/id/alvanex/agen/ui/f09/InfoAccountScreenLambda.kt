package id.alvanex.agen.ui.f09

import android.os.Build
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.runtime.ComposerImpl
import id.alvanex.agen.ui.components.Kv
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.Phone
import id.alvanex.core.api.Me
import id.alvanex.core.rupiah
import java.util.Locale
import kotlin.uuid.UuidKt

/** Card contents of the account screen, chosen by [classId]. */
class InfoAccountScreenLambda(private val me: Me, private val classId: Int) :
    Function3<kotlin.Any?, kotlin.Any?, kotlin.Any?, kotlin.Any?> {
    operator override fun invoke(p1: kotlin.Any?, p2: kotlin.Any?, p3: kotlin.Any?): kotlin.Any? {
        return when (classId) {
            0 -> {
                val it: ColumnScopeInstance = p1 as ColumnScopeInstance
                val `$composer`: ComposerImpl = p2 as ComposerImpl
                val `$changed`: Int = (p3 as Number).toInt()
                // The body is skipped only when bit 0 is clear, bit 4 is set and the composer is
                // skipping. For example $changed 16 while skipping skips, and 17 always runs.
                if ((`$changed` and 0b10001) != 0b10000 || !`$composer`.skipping) {
                    // The status is always "Aktif" with the Success tone, whatever Me holds.
                    UuidKt.SpRow(
                        me.shopName, null, "${me.name} \u00B7 ${me.agentCode}", null, null,
                        null, "Aktif", SpTone.Success, "account_circle", null, null, false, false, null, `$composer`,
                        918552576, 0, 31866,
                    )
                } else {
                    `$composer`.skipToGroupEnd()
                }
            }
            1 -> {
                val it: ColumnScopeInstance = p1 as ColumnScopeInstance
                val `$composer`: ComposerImpl = p2 as ComposerImpl
                val `$changed`: Int = (p3 as Number).toInt()
                if ((`$changed` and 0b10001) != 0b10000 || !`$composer`.skipping) {
                    val phone: String = me.phone
                    val rows: List<Kv> = buildList {
                        // Falls back to the raw number when normalize returns null, so a row is
                        // always shown.
                        this@buildList += Kv("No HP", Phone.group(Phone.normalize(phone) ?: phone), null)
                        val address: String? = me.address
                        // The address row is left out when the address is null.
                        if (address != null) this@buildList += Kv("Alamat", address, null)
                        // The upline row is shown only when the upline has an agent code; a
                        // missing shop name shows as empty text.
                        me.upline?.takeIf { it.agentCode != null }?.let { upline ->
                            this@buildList += Kv(
                                "Upline",
                                "${upline.shopName.orEmpty()} (${upline.agentCode})",
                                null,
                            )
                        }
                        // Locale.ROOT keeps the capital the same on every device locale, for
                        // example "samsung" becomes "Samsung".
                        val manufacturer: String = Build.MANUFACTURER
                            .replaceFirstChar { first: Char -> first.uppercase(Locale.ROOT) }
                        // Rows appear in the order added: phone, address, upline, device.
                        this@buildList += Kv("Perangkat", "$manufacturer ${Build.MODEL} (HP ini)", null)
                    }
                    UuidKt.SpKv(rows, null, `$composer`, 0, 2)
                } else {
                    `$composer`.skipToGroupEnd()
                }
            }
            else -> {
                val it: ColumnScopeInstance = p1 as ColumnScopeInstance
                val `$composer`: ComposerImpl = p2 as ComposerImpl
                val `$changed`: Int = (p3 as Number).toInt()
                if ((`$changed` and 0b10001) != 0b10000 || !`$composer`.skipping) {
                    val balance: Long = me.balance
                    val commission: Long = me.commission
                    UuidKt.SpKv(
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
                        `$composer`,
                        0,
                        2,
                    )
                } else {
                    `$composer`.skipToGroupEnd()
                }
            }
        }
    }
}
