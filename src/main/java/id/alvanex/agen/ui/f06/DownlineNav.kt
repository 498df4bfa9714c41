package id.alvanex.agen.ui.f06

import id.alvanex.core.api.Invite

/** Navigation actions of the downline screens (list, detail, invite, invitation). */
class DownlineNav(
    val back: () -> Unit,
    val reinvite: (name: String, phone: String) -> Unit,
    val transfer: (code: String) -> Unit,
    val openDownline: (code: String) -> Unit,
    val openInvitation: (Invite) -> Unit,
    val share: (Invite) -> Unit,
    val history: (code: String) -> Unit,
)
