/*
 * Fetches the upline from the vm and stores it in a Compose state.
 */
package id.alvanex.agen.ui.f07

import androidx.compose.runtime.MutableState

import id.alvanex.core.api.Me

internal suspend fun TransferVm.loadUpline(upline: MutableState<Me.Upline?>) {
    upline.value = this.upline()
}
