package id.alvanex.core.api

import kotlinx.serialization.Serializable

/** Pemetaan prefix nomor ke operatornya. */
@Serializable
data class Prefix(val prefix: String, val operator: String)
