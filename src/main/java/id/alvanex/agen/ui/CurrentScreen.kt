package id.alvanex.agen.ui

/** Id of the screen on show, for crash and error reports. */
@Volatile
var currentScreenId: String? = null
