/*
 * Builds a shared list of three label-and-code string pairs once, when the class initializes.
 */
package id.alvanex.agen.ui.f02;

import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

public abstract class BuyVmKt {

    public static final List<Pair<String, String>> TABS;

    static {
        // Array order sets list order: index 0 is the Pulsa pair and index 2 is the Telp & SMS
        // pair.
        TABS =
                CollectionsKt.listOf(
                        new Pair[]{
                                TuplesKt.to("Pulsa", "PULSA"),
                                TuplesKt.to("Data", "DATA"),
                                TuplesKt.to("Telp & SMS", "TELP_SMS")
                        });
    }
}
