package id.alvanex.agen.ui.f02

import id.alvanex.core.api.Trx

/** The transaction a purchase produced, if any, and whether its outcome was lost. */
data class Result(val trx: Trx?, val lost: Boolean)
