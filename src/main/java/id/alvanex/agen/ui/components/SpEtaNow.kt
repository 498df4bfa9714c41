package id.alvanex.agen.ui.components

import java.time.Instant

/** Wall-clock `now` used by SpEta. */
object SpEtaNow : () -> Instant {
  /**
   * Reads the clock on each call. The countdown only uses its whole seconds.
   */
  override fun invoke(): Instant = Instant.now()
}
