/*
 * Decodes app configuration from JSON with kotlinx.serialization, mapping snake_case keys onto
 * nested data classes. Properties with defaults may be absent from the input, and decoding fails
 * when any property without a default is missing.
 */
package id.alvanex.core.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * App configuration: min/latest version, maintenance info,
 * customer-service contacts, terms version + URLs, and a list of related
 * links.
 */
@Serializable
data class AppConfig(
    @SerialName("min_version") val minVersion: Int,
    @SerialName("latest_version") val latestVersion: Int,
    @SerialName("apk_url") val apkUrl: String? = null,
    val maintenance: Maintenance,
    val cs: Cs,
    val legal: Legal,
    val links: List<Link> = emptyList(),
) {
    /**
     * Only active is required; until and message become null when absent.
     */
    @Serializable
    data class Maintenance(
        val active: Boolean,
        val until: String? = null,
        val message: String? = null,
    )

    /**
     * waNumber and hours are required; the group URL and address default to null.
     */
    @Serializable
    data class Cs(
        @SerialName("wa_number") val waNumber: String,
        @SerialName("wa_group_url") val waGroupUrl: String? = null,
        val hours: String,
        val address: String? = null,
    )

    /**
     * All three fields are required.
     */
    @Serializable
    data class Legal(
        @SerialName("terms_version") val termsVersion: String,
        @SerialName("terms_url") val termsUrl: String,
        @SerialName("privacy_url") val privacyUrl: String,
    )

    @Serializable
    data class Link(
        val kind: String,
        val url: String,
    )
}
