package id.alvanex.agen.ui.f09

/**
 * Navigation actions of the info screens: trx detail and deposit status by ref id, transfer
 * history, buy a catalog product (product, catalog), and CS.
 */
class InfoNav(
    val back: () -> Unit,
    val openTrxDetail: (Any?) -> Any?,
    val openDepositDetail: (Any?) -> Any?,
    val toTransferHistory: () -> Unit,
    val buy: (Any?, Any?) -> Any?,
    val cs: () -> Unit,
)

/** Navigation actions of the settings screens; [toLogin] follows logout and account deletion. */
class SettingsNav(
    val back: () -> Unit,
    val openChangePin: () -> Unit,
    val openDelete: () -> Unit,
    val openCs: () -> Unit,
    val toLogin: () -> Unit,
)
