/*
 * Serializable catalog of products grouped by category, with lookup of one product by code across
 * all categories and of a category's product list.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Catalog(
    @SerialName("updated_at") val updatedAt: String,
    val categories: List<Category>,
) {
    /**
     * The first match in category order wins, so a code found in several categories resolves to
     * the earliest one.
     */
    fun product(code: String): Product? =
        categories.firstNotNullOfOrNull { c -> c.products.find { it.code == code } }

    /**
     * An unknown category code yields an empty list rather than null.
     */
    fun category(code: String): List<Product> =
        categories.find { it.code == code }?.products ?: emptyList()
}
