package id.alvanex.core.api

import kotlinx.serialization.Serializable

/** Body form registrasi agen. */
@Serializable
data class RegisterForm(
    val name: String = "",
    val shop: String = "",
    val address: String = "",
    val phone: String = "",
    val invite: String = "",          // kode referral (opsional)
)
