package id.alvanex.agen.ui.f09

/** Opens the trx detail or the deposit status for [refId], chosen by [classId]. */
class OpenDetail(private val nav: InfoNav, private val refId: String, private val classId: Int) :
    Function0<Unit> {
    operator override fun invoke() {
        // classId 0 opens the trx detail; any other value the deposit status.
        when (classId) {
            0 -> {
                nav.openTrxDetail(refId)
            }
            else -> {
                nav.openDepositDetail(refId)
            }
        }
    }
}
