package id.alvanex.core;

import java.util.Map;
import kotlin.collections.MapsKt;

/**
 * Katalog kode error: teks pesan dan status HTTP untuk setiap kode.
 */
public abstract class ErrorCatalog {
    /**
     * Maps each error code to its message text and HTTP status. Kotlin mapOf keeps insertion
     * order, and a repeated key keeps only the last entry. Placeholders such as {until} or {remaining} stay in the text for the
     * caller to fill in.
     */
    public static final Map<String, Entry> ENTRIES = MapsKt.mapOf(
        kotlin.TuplesKt.to("APP_UPDATE_REQUIRED", new Entry("Versi baru wajib dipasang agar transaksi tetap aman.", 426)),
        kotlin.TuplesKt.to("MAINTENANCE", new Entry("Kami sedang meningkatkan layanan. Perkiraan selesai pukul {until}. Saldo Anda aman.", 503)),
        kotlin.TuplesKt.to("INTEGRITY_UNAVAILABLE", new Entry("Verifikasi keamanan sedang gangguan. Coba lagi beberapa menit lagi.", 503)),
        kotlin.TuplesKt.to("INTEGRITY_FAILED", new Entry("Demi keamanan saldo, aplikasi tidak dapat dipakai di perangkat yang dimodifikasi (root) atau aplikasi yang bukan dari Kilat Prima.", 403)),
        kotlin.TuplesKt.to("LOGIN_MISMATCH", new Entry("ID Agen atau No HP tidak cocok. Periksa lagi, atau ketuk Lupa ID Agen.", 401)),
        kotlin.TuplesKt.to("ACCOUNT_INACTIVE", new Entry("Akun {agent_code} sedang dinonaktifkan. Saldo Anda tetap tercatat. Hubungi CS untuk informasi lebih lanjut.", 403)),
        kotlin.TuplesKt.to("SESSION_EXPIRED", new Entry("Silakan masukkan PIN untuk melanjutkan. Nomor yang Anda ketik tetap tersimpan.", 401)),
        kotlin.TuplesKt.to("SESSION_REPLACED", new Entry("{agent_code} baru saja masuk di {device_name} pukul {at}. HP ini otomatis keluar. Jika bukan Anda, segera hubungi CS agar akun dikunci.", 401)),
        kotlin.TuplesKt.to("PIN_INVALID", new Entry("PIN salah. Sisa {remaining} kali percobaan.", 422)),
        kotlin.TuplesKt.to("PIN_OLD_INVALID", new Entry("PIN lama salah. Sisa {remaining} kali percobaan.", 422)),
        kotlin.TuplesKt.to("PIN_LOCKED", new Entry("PIN salah 3 kali. Demi keamanan saldo, coba lagi pukul {until}.", 423)),
        kotlin.TuplesKt.to("RESET_CODE_INVALID", new Entry("Kode reset salah. Sisa {remaining} kali percobaan.", 422)),
        kotlin.TuplesKt.to("RESET_CODE_EXPIRED", new Entry("Kode reset tidak berlaku. Minta kode baru ke CS Kilat Prima.", 410)),
        kotlin.TuplesKt.to("PIN_TOO_WEAK", new Entry("PIN terlalu mudah ditebak. Pilih kombinasi lain.", 422)),
        kotlin.TuplesKt.to("PIN_SAME_AS_OLD", new Entry("PIN baru harus berbeda dari PIN lama.", 422)),
        kotlin.TuplesKt.to("NEWDEVICE_EWALLET_LIMIT", new Entry("Demi keamanan, 24 jam setelah masuk di HP baru atau reset PIN, topup e-wallet maksimal Rp{limit}. Sisa Rp{remaining}, normal lagi {until}. Pulsa & paket data tetap bisa.", 422)),
        kotlin.TuplesKt.to("DEVICE_LOCKED", new Entry("Transfer: Transfer saldo bisa dipakai lagi besok pukul {until}. \u00b7 Tukar komisi: Demi keamanan setelah masuk di HP baru atau reset PIN. Tukar komisi bisa dipakai lagi {until}.", 423)),
        kotlin.TuplesKt.to("RATE_LIMITED", new Entry("Terlalu sering. Coba lagi dalam {retry_after} detik.", 429)),
        kotlin.TuplesKt.to("VALIDATION_FAILED", new Entry("Periksa lagi isian yang ditandai.", 422)),
        kotlin.TuplesKt.to("BAD_REQUEST", new Entry("Permintaan tidak bisa diproses. Tutup layar ini dan ulangi.", 400)),
        kotlin.TuplesKt.to("NOT_FOUND", new Entry("Data tidak ditemukan.", 404)),
        kotlin.TuplesKt.to("IDEMPOTENCY_KEY_REUSED", new Entry("Permintaan tidak bisa diproses. Tutup layar ini dan ulangi.", 422)),
        kotlin.TuplesKt.to("INVITE_INVALID", new Entry("Kode tidak ditemukan atau sudah kedaluwarsa. Minta kode baru ke upline Anda.", 422)),
        kotlin.TuplesKt.to("PHONE_REGISTERED", new Entry("Daftar sendiri: Nomor ini sudah terdaftar. Silakan login, atau ketuk Lupa ID Agen di halaman login. \u00b7 Daftarkan downline: Nomor ini sudah terdaftar sebagai agen Kilat Prima. Satu nomor hanya untuk satu akun.", 409)),
        kotlin.TuplesKt.to("MARKUP_CHANGE_TOO_SOON", new Entry("Mark-up baru diubah pukul {changed_at}. Bisa diubah lagi besok pukul {next_at}.", 409)),
        kotlin.TuplesKt.to("INSUFFICIENT_BALANCE", new Entry("Saldo kurang Rp{shortfall}. Isi saldo dulu untuk melanjutkan.", 422)),
        kotlin.TuplesKt.to("DUPLICATE", new Entry("{product} ke {dest} sudah dibeli hari ini pukul {prev_at}. Tetap beli lagi?", 409)),
        kotlin.TuplesKt.to("PRICE_CHANGED", new Entry("Harga baru saja berubah dari Rp{old_price} menjadi Rp{new_price}. Konfirmasi ulang ya.", 409)),
        kotlin.TuplesKt.to("PRODUCT_DISTURBED", new Entry("{product} sedang gangguan. Perkiraan normal pukul {until}. Saldo tidak dipotong.", 409)),
        kotlin.TuplesKt.to("CUSTOMER_NOT_FOUND", new Entry("PLN: ID pelanggan tidak ditemukan. Periksa nomor meter/ID pelanggan. \u00b7 E-wallet: Nomor ini belum terdaftar di {wallet}. Periksa nomor atau pilih e-wallet lain.", 422)),
        kotlin.TuplesKt.to("INQUIRY_REQUIRED", new Entry("Cek nama pelanggan dulu sebelum membeli.", 422)),
        kotlin.TuplesKt.to("DEST_CONFIRM_REQUIRED", new Entry("Centang \"Nomor sudah saya cek ke pembeli\" dulu.", 422)),
        kotlin.TuplesKt.to("QUICK_CONFIRM_EXPIRED", new Entry("Waktu konfirmasi habis. Kirim ulang perintahnya.", 410)),
        kotlin.TuplesKt.to("QUICK_FORMAT_INVALID", new Entry("Format salah. Contoh: S10.081234567890.PIN. Ketik BANTUAN untuk daftar format.", 422)),
        kotlin.TuplesKt.to("COMPLAINT_TOO_EARLY", new Entry("Komplain tersedia pukul {available_at}. Sistem masih mengecek otomatis.", 409)),
        kotlin.TuplesKt.to("AMOUNT_OUT_OF_RANGE", new Entry("Deposit: Minimal deposit Rp{min}. \u00b7 Deposit maks: Maksimal deposit Rp{max} per tiket. \u00b7 Transfer: Minimal transfer Rp{min}. \u00b7 Hapus komisi minus: Komisi minus {agent} hanya Rp{max}. Hapus maksimal Rp{max}. / Komisi {agent} tidak minus; tidak ada yang dihapus. \u00b7 Bagi hasil: Sisa bagi hasil {period} Rp{max} (hak Rp{accrued}, sudah dibayar Rp{paid}). Catat maksimal Rp{max}.", 422)),
        kotlin.TuplesKt.to("DEPOSIT_ACTIVE_EXISTS", new Entry("Anda masih punya tiket deposit Rp{pay_amount} ke {bank} yang belum dibayar.", 409)),
        kotlin.TuplesKt.to("BANK_UNAVAILABLE", new Entry("{bank} sedang gangguan. Pilih bank lain.", 409)),
        kotlin.TuplesKt.to("BALANCE_CAP_EXCEEDED", new Entry("Deposit: Maksimal deposit saat ini Rp{remaining} agar saldo tidak melebihi Rp{cap}. \u00b7 Tukar komisi: Maksimal tukar saat ini Rp{remaining} agar saldo tidak melebihi Rp{cap}.", 422)),
        kotlin.TuplesKt.to("DEPOSIT_CLOSED", new Entry("Kuota deposit uji coba sedang penuh. Saldo Anda aman dan transaksi tetap berjalan. Isi saldo bisa lewat upline, atau coba lagi nanti.", 503)),
        kotlin.TuplesKt.to("RECIPIENT_NOT_IN_NETWORK", new Entry("Transfer hanya bisa ke downline Anda atau upline langsung ({upline_name}).", 403)),
        kotlin.TuplesKt.to("DAILY_LIMIT_EXCEEDED", new Entry("Melebihi batas harian. Sisa batas hari ini Rp{remaining}.", 422)),
        kotlin.TuplesKt.to("RECIPIENT_INACTIVE", new Entry("Akun {recipient} sedang nonaktif dan tidak bisa menerima saldo. Hubungi CS.", 422)),
        kotlin.TuplesKt.to("RECIPIENT_BALANCE_CAP", new Entry("Saldo {recipient} akan melebihi batas uji coba Rp{cap}. Maksimal bisa dikirim Rp{remaining}.", 422)),
        kotlin.TuplesKt.to("COMMISSION_INSUFFICIENT", new Entry("Melebihi komisi tersedia (Rp{available}).", 422)),
        kotlin.TuplesKt.to("COMMISSION_NEGATIVE", new Entry("Komisi minus karena transaksi {product} dari {downline} dibatalkan operator.", 409)),
        kotlin.TuplesKt.to("ACCOUNT_DELETE_BLOCKED", new Entry("Saldo & komisi harus Rp0. Pakai saldo untuk transaksi, transfer ke upline, atau hubungi CS untuk pengembalian.", 409))
    );

    /**
     * Value pair stored in ENTRIES. Both fields are final and set only by the constructor, so an
     * Entry cannot change once it is in the table. The class is final, so no subclass can alter
     * its equality rules. Two distinct codes may share one text, as BAD_REQUEST and
     * IDEMPOTENCY_KEY_REUSED do.
     */
    public static final class Entry {
        /**
         * HTTP status to answer with. Across the table the values are 400, 401, 403, 404, 409,
         * 410, 422, 423, 426, 429 and 503.
         */
        public final int http;
        /**
         * Message template; it may still hold braced placeholders such as {remaining} and, in some
         * entries, several labelled variants.
         */
        public final String text;

        /**
         * Takes the text first and the status second. This is the reverse of the field order and
         * of the toString output, so positional calls must pass (message, status).
         */
        public Entry(String text, int http) {
            this.http = http;
            this.text = text;
        }

        @Override
        public final boolean equals(Object o) {
            // The identity check comes first, so an Entry always equals itself without any field
            // comparison.
            if (this != o) {
                // Anything that is not an Entry, including null, falls through to false.
                if (o instanceof Entry) {
                    Entry entry = (Entry) o;
                    // Both the status and the text must match. For example, BAD_REQUEST (400) and
                    // IDEMPOTENCY_KEY_REUSED (422) carry the same text, yet their entries are
                    // unequal because the statuses differ.
                    if (this.http == entry.http && this.text.equals(entry.text)) {
                        return true;
                    }
                }
                // Reached when o is not an Entry or when either field differs.
                return false;
            }
            // Reached only when o is this same object.
            return true;
        }

        @Override
        public final int hashCode() {
            // Combines both fields, which keeps it consistent with equals: equal entries share
            // text and status and so share a hash. Integer.hashCode returns the int itself, so the
            // two entries with the shared text above differ in hash by (422 - 400) * 31 = 682,
            // taken modulo 2^32 like all int arithmetic.
            return this.text.hashCode() + (Integer.hashCode(this.http) * 31);
        }

        @Override
        public final String toString() {
            // Prints http before text; for example, NOT_FOUND gives Entry(http=404, text=Data
            // tidak ditemukan.).
            return "Entry(http=" + this.http + ", text=" + this.text + ")";
        }
    }
}
