package id.alvanex.agen.ui.components

import androidx.compose.runtime.MutableLongState
import java.time.Instant
import kotlinx.coroutines.delay

// Updates [left] once per second with the seconds remaining until [etaAt],
// stopping as soon as no time is left.
suspend fun spEtaCountdown(
  etaAt: Instant,
  now: () -> Instant,
  left: MutableLongState
) {
  // An ETA already reached returns without waiting. The caller sets the first value.
  if (left.longValue <= 0) return
  delay(1_000)
  while (true) {
    // This can go negative. For example, etaAt at 100s and now at 103s gives -3, and the loop then
    // stops.
    left.longValue = etaAt.epochSecond - now().epochSecond
    if (left.longValue <= 0) return
    delay(1_000)
  }
}
