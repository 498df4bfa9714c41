package id.alvanex.core.api

/** Identitas aplikasi: versi dan id perangkat. */
data class AppIdentity(
    val versionCode: Int = 1,
    val deviceId: String,
)
