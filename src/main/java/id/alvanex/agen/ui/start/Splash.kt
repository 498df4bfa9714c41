/*
 * Shows the splash: a one-time check starts when the screen enters composition, and the column
 * below renders whatever vm.state holds. Offline and Down offer a retry button whose callback runs
 * vm.check(go) again, so each way out of the splash goes through go with the Start the view model
 * picks. Loading shows a spinner, and Blocked shows only the logo.
 */
package id.alvanex.agen.ui.start

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import id.alvanex.agen.ui.components.LogoMark
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.f01.SplashState
import id.alvanex.agen.ui.f01.SplashVm
import id.alvanex.agen.ui.f01.Start
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText

/** Splash: checks the config once, then [go]es to the start the check decides. */
@Composable
fun SplashScreen(vm: SplashVm, go: (Start) -> Unit) {
    // Keyed on Unit, so the check runs once per entry into composition, not on each recomposition.
    LaunchedEffect(Unit) { splashCheck(vm, go) }
    Column(
        Modifier.fillMaxSize().background(SpColor.Primary).padding(SpSpace.S6),
        verticalArrangement = Arrangement.spacedBy(SpSpace.S4, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LogoMark(72.dp)
        when (val state = vm.state) {
            SplashState.Loading -> CircularProgressIndicator(color = SpColor.OnPrimary)
            SplashState.Offline -> {
                Message("Tidak ada koneksi", "Periksa koneksi internet Anda, lalu coba lagi.")
                // remember keeps one SplashRetry per vm and go pair, so recompositions hand SpBtn
                // the same callback.
                SpBtn("COBA LAGI", remember(vm, go) { SplashRetry(vm, go, 0) })
            }
            is SplashState.Down -> {
                // A non-null ref is appended, so ref X1 gives a body ending in "lagi. Ref: X1"; a
                // null ref adds nothing.
                Message("Layanan sedang gangguan", "Coba lagi beberapa saat lagi." + (state.ref?.let { " Ref: $it" } ?: ""))
                SpBtn("COBA LAGI", remember(vm, go) { SplashRetry(vm, go, 1) })
            }
            // The global dialog covers the splash.
            SplashState.Blocked -> Unit
        }
    }
}

/**
 * Emits two Text nodes with no layout of its own, so the caller's Column spacing also separates
 * the title from the body.
 */
@Composable
fun Message(title: String, body: String) {
    Text(title, style = SpText.Title.copy(color = SpColor.OnPrimary), textAlign = TextAlign.Center)
    Text(body, style = SpText.Body.copy(color = SpColor.OnPrimary), textAlign = TextAlign.Center)
}
