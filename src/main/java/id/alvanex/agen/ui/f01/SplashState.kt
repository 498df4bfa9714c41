package id.alvanex.agen.ui.f01

/**
 * State layar splash, diturunkan dari cek config agen.
 */
sealed interface SplashState {
    /**
     * Initial state; check() resets to this before every attempt.
     */
    data object Loading : SplashState
    data object Offline : SplashState                  // gagal jangkau server + cache kosong
    data class Down(val ref: String?) : SplashState          // config ditolak server dengan kode lain
    data object Blocked : SplashState                  // UPDATE_REQUIRED / MAINTENANCE aktif
}
