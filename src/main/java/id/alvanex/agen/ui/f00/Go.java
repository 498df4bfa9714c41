package id.alvanex.agen.ui.f00;

/**
 * Navigation targets. A Tile built with null in place of a Go value targets none of these.
 */
public enum Go {
    Pulsa, Data, Paket, Pln, Ewallet, Riwayat, DepositHistory, TransferHistory,
    CommissionHistory, Exchange, Akun, Harga, Deposit, Transfer, Mutasi,
    Pengaturan, Daftarkan, Downline;

}
