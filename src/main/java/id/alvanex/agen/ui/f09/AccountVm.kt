/*
 * Fills me from the stored profile and from a server fetch, each in its own coroutine; a fetched
 * profile is also saved back to the store.
 */
package id.alvanex.agen.ui.f09

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope

import id.alvanex.agen.SinarApp
import id.alvanex.agen.ui.common.SpViewModel
import id.alvanex.core.api.Me
import id.alvanex.core.api.Outcome

import kotlinx.coroutines.launch

class AccountVm(app: SinarApp) : SpViewModel(app) {
    var me by mutableStateOf<Me?>(null)
    init {
        viewModelScope.launch { me = app.store.me() }
        // Only an Ok result updates me.
        launchCall({ app.agent.me() }) { o -> (o as? Outcome.Ok)?.value?.let { me = it; viewModelScope.launch { accountSaveMe(app, it) } } }
    }
}
