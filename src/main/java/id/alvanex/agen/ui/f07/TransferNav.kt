package id.alvanex.agen.ui.f07

/** Navigation actions of the transfer screens. */
class TransferNav(
    val back: () -> Unit,
    val history: () -> Unit,
    val home: () -> Unit,
    val cs: () -> Unit,
)
