package id.alvanex.agen.ui.f01

/**
 * Navigation callbacks used by the auth screens.
 */
class AuthNav(
    val next: (Next) -> Unit,
    val toLogin: () -> Unit,
    val toRegister: () -> Unit,
    val toForgot: () -> Unit,
    val toCs: () -> Unit,
    val toDeposit: () -> Unit,
    /** Accepted but not stored. */
    toTerms: () -> Unit,
)
