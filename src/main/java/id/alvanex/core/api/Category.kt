/*
 * Serializable record pairing a category code and name with its Product list.
 */
package id.alvanex.core.api

import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val code: String,
    val name: String,
    val products: List<Product>,
)
