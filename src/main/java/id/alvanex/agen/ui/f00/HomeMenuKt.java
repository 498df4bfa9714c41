package id.alvanex.agen.ui.f00;

import com.alvanex.agen.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Home menu data, fixed at class load. Each Group holds a title (null in some) and a list of
 * Tiles.
 */
public abstract class HomeMenuKt {
    /**
     * E-wallet tile: it takes its icon from a drawable, has a null icon name, and opens Go.Ewallet
     * with code. The code can differ from the title: GO-JEK sends GOPAY and SHOPEE PAY sends
     * SHOPEEPAY.
     */
    public static final Tile ew(int resId, String title, String code) {
        return new Tile(title, null, resId, Go.Ewallet, false, false, code, false);
    }

    /**
     * Placeholder tile with no Go target and no code, so tapping it opens no screen. game is
     * true only for the game voucher tiles.
     */
    public static final Tile soon(int resId, String title, boolean game) {
        return new Tile(title, null, resId, null, false, false, null, game);
    }

    /**
     * Transfer Pulsa has a null Go, so it opens no screen. Paket Telepon and Paket SMS share
     * Go.Paket.
     */
    public static final List<Group> TRANSAKSI = CollectionsKt.listOf(
            new Group(null, 4, false, false, CollectionsKt.listOf(
            new Tile("Isi Ulang Pulsa", "smartphone", null, Go.Pulsa, false, false, null, false),
            new Tile("Paket Data", "wifi", null, Go.Data, false, false, null, false),
            new Tile("Paket Telepon", "call", null, Go.Paket, false, false, null, false),
            new Tile("Paket SMS", "sms", null, Go.Paket, false, false, null, false),
            new Tile("Listrik Prabayar", "bolt", null, Go.Pln, true, false, null, false),
            new Tile("Transfer Pulsa", "swap_horiz", null, null, false, false, null, false)
    )), new Group("Produk Berbentuk SN (SN = Kode Voucher)", 3, true, false, CollectionsKt.listOf(
            soon(R.drawable.brand_voucher_axis, "Voucher Data Axis", false),
            soon(R.drawable.brand_voucher_telkomsel, "Voucher Data Telkomsel", false),
            soon(R.drawable.brand_voucher_indosat, "Voucher Data Indosat", false),
            soon(R.drawable.brand_voucher_tri, "Voucher Data Tri", false),
            soon(R.drawable.brand_voucher_xl, "Voucher Data XL", false),
            soon(R.drawable.brand_voucher_smartfren, "Voucher Data Smartfren", false)
    )), new Group("Topup Saldo", 5, false, true, CollectionsKt.listOf(
            ew(R.drawable.brand_grab, "GRAB", "GRAB"),
            ew(R.drawable.brand_go_jek, "GO-JEK", "GOPAY"),
            ew(R.drawable.brand_maxim, "MAXIM", "MAXIM"),
            ew(R.drawable.brand_anterin, "ANTERIN", "ANTERIN"),
            ew(R.drawable.brand_ovo, "OVO", "OVO"),
            ew(R.drawable.brand_dana, "DANA", "DANA"),
            ew(R.drawable.brand_shopeepay, "SHOPEE PAY", "SHOPEEPAY"),
            ew(R.drawable.brand_i_saku, "ISAKU", "ISAKU"),
            ew(R.drawable.brand_linkaja, "LINKAJA", "LINKAJA")
    )), new Group("Tembak Voucher All Operator", 4, true, true, CollectionsKt.listOf(
            soon(R.drawable.brand_vcr_axis, "Tembak VCR Axis", false),
            soon(R.drawable.brand_vcr_telkomsel, "Tembak VCR Telkomsel", false),
            soon(R.drawable.brand_vcr_indosat, "Tembak VCR Indosat", false),
            soon(R.drawable.brand_vcr_three, "Tembak VCR Three", false)
    )));

    /**
     * Every PPOB tile is a soon placeholder, so none of them has a Go target.
     */
    public static final List<Group> PPOB = CollectionsKt.listOf(
            new Group("Pembayaran Tagihan Bulanan", 4, true, true, CollectionsKt.listOf(
            soon(R.drawable.brand_listrik, "TAGIHAN LISTRIK BULANAN", false),
            soon(R.drawable.brand_indihome, "INDIHOME", false),
            soon(R.drawable.brand_pdam, "PDAM", false),
            soon(R.drawable.brand_new_pdam, "NEW PDAM", false),
            soon(R.drawable.brand_bpjs, "BPJS", false),
            soon(R.drawable.brand_hp_pasca, "HP PASCA", false),
            soon(R.drawable.brand_tv_pasca, "TV PASCA", false),
            soon(R.drawable.brand_tv_voucher, "TV VOUCHER", false)
    )), new Group(null, 5, true, false, CollectionsKt.listOf(
            soon(R.drawable.brand_finance, "FINANCE", false),
            soon(R.drawable.brand_asuransi, "ASURANSI", false),
            soon(R.drawable.brand_pajak_pbb, "PAJAK PBB", false),
            soon(R.drawable.brand_e_samsat, "E-SAMSAT", false),
            soon(R.drawable.brand_pertagas, "PERTAGAS", false)
    )), new Group("Topup Voucher Game Terlengkap", 4, true, true, CollectionsKt.listOf(
            soon(R.drawable.brand_garena, "GARENA", true),
            soon(R.drawable.brand_pubg_mobile, "PUBG MOBILE", true),
            soon(R.drawable.brand_mobile_legends, "MOBILE LEGEND", true),
            soon(R.drawable.brand_free_fire, "FREE FIRE", true)
    )), new Group(null, 3, true, false, CollectionsKt.listOf(
            soon(R.drawable.brand_arena_of_valor, "ARENA OF VALOR", true),
            soon(R.drawable.brand_call_of_duty, "CALL OF DUTY", true),
            soon(R.drawable.brand_point_blank, "POINT BLANK", true)
    )));

    /**
     * Every AGEN tile has a Go target and an icon name; none uses a drawable.
     */
    public static final List<Group> AGEN = CollectionsKt.listOf(
            new Group("Data Histori", 4, false, false, CollectionsKt.listOf(
            new Tile("History Transaksi", "receipt_long", null, Go.Riwayat, false, false, null, false),
            new Tile("History Tambah Saldo", "arrow_circle_down", null, Go.DepositHistory, false, false, null, false),
            new Tile("History Transfer Saldo", "swap_horiz", null, Go.TransferHistory, false, false, null, false),
            new Tile("Komisi", "redeem", null, Go.CommissionHistory, false, false, null, false)
    )), new Group("Menu Agen", 3, false, false, CollectionsKt.listOf(
            new Tile("Info Akun", "account_circle", null, Go.Akun, false, true, null, false),
            new Tile("List Harga", "sell", null, Go.Harga, false, true, null, false),
            new Tile("Tambah Saldo", "account_balance_wallet", null, Go.Deposit, true, true, null, false),
            new Tile("Transfer Saldo", "send", null, Go.Transfer, false, true, null, false),
            new Tile("Mutasi Saldo", "sync_alt", null, Go.Mutasi, false, true, null, false),
            new Tile("Pengaturan", "settings", null, Go.Pengaturan, false, true, null, false)
    )), new Group("Menu Downline", 3, false, false, CollectionsKt.listOf(
            new Tile("Daftarkan Agen", "person_add", null, Go.Daftarkan, false, true, null, false),
            new Tile("List Downline", "group", null, Go.Downline, false, true, null, false)
    )));
}
