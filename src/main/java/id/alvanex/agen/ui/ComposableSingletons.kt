/*
 * Holds one `ComposableLambdaImpl` per screen, each created once when the object is initialised
 * and shared by every caller. Each auth lambda receives an `AuthVm`, an `AuthNav`, the composer
 * and a changed bitmask, and forwards them to its screen with the bitmask trimmed to the bits that
 * screen's parameters use. The FAQ lambda receives only the composer and the bitmask.
 */
package id.alvanex.agen.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import id.alvanex.agen.ui.f01.AuthNav
import id.alvanex.agen.ui.f01.AuthVm
import id.alvanex.agen.ui.f01.ForgotScreen
import id.alvanex.agen.ui.f01.LockedScreen
import id.alvanex.agen.ui.f01.LoginScreen
import id.alvanex.agen.ui.f01.NewDeviceScreen
import id.alvanex.agen.ui.f01.NewPinScreen
import id.alvanex.agen.ui.f01.PinScreen
import id.alvanex.agen.ui.f01.RegisterScreen
import id.alvanex.agen.ui.f01.RegisteredScreen
import id.alvanex.agen.ui.f01.ResetCodeScreen
import id.alvanex.agen.ui.f01.ResetDoneScreen
import id.alvanex.agen.ui.f01.ResetExpiredScreen
import id.alvanex.agen.ui.f09.FaqTab

/**
 * Shared composable lambda instances for the navigation graph's screens.
 */
object `ComposableSingletons$NavKt` {
  @JvmField
  val `lambda$1154710477`: ComposableLambdaImpl = ComposableLambdaImpl(
      1_154_710_477, { it: ComposerImpl, it_1: Int ->
    if (it_1 and 3 == 2 && it.skipping) {
      it.skipToGroupEnd()
    } else {
      // `FaqTab` is called with a mask of 0, so none of the incoming mask bits reach it.
      FaqTab(it, 0)
    }
  }, false)

  /**
   * The mask is ANDed with 0x7e, which keeps bits 1 through 6 for the two forwarded arguments and
   * drops bit 0 and every higher bit. For example, 0xFF becomes 0x7E. The other screens taking
   * both arguments use the same masking.
   */
  @JvmField
  val `lambda$48252731`: ComposableLambdaImpl = ComposableLambdaImpl(
      48_252_731, { authVm: AuthVm, authNav: AuthNav, composer: ComposerImpl, changed: Int ->
    LoginScreen(authVm, authNav, composer, changed and
        0x7e)
  }, false)

  @JvmField
  val `lambda$1837644644`: ComposableLambdaImpl = ComposableLambdaImpl(
      1_837_644_644, { authVm: AuthVm, authNav: AuthNav, composer: ComposerImpl, changed: Int ->
    PinScreen(authVm, authNav, composer, changed and 0x7e)
  }, false)

  @JvmField
  val `lambda$1492728899`: ComposableLambdaImpl = ComposableLambdaImpl(
      1_492_728_899, { authVm: AuthVm, authNav: AuthNav, composer: ComposerImpl, changed: Int ->
    LockedScreen(authVm, authNav, composer, changed and 0x7e)
  }, false)

  @JvmField
  val `lambda$1147813154`: ComposableLambdaImpl = ComposableLambdaImpl(
      1_147_813_154, { authVm: AuthVm, authNav: AuthNav, composer: ComposerImpl, changed: Int ->
    NewDeviceScreen(authVm, authNav, composer, changed and
        0x7e)
  }, false)

  @JvmField
  val `lambda$802897409`: ComposableLambdaImpl = ComposableLambdaImpl(
      802_897_409, { authVm: AuthVm, authNav: AuthNav, composer: ComposerImpl, changed: Int ->
    RegisterScreen(authVm, authNav, composer, changed and
        0x7e)
  }, false)

  @JvmField
  val `lambda$457981664`: ComposableLambdaImpl = ComposableLambdaImpl(
      457_981_664, { authVm: AuthVm, authNav: AuthNav, composer: ComposerImpl, changed: Int ->
    NewPinScreen(authVm, authNav, composer, changed and
        0x7e)
  }, false)

  @JvmField
  val `lambda$113065919`: ComposableLambdaImpl = ComposableLambdaImpl(
      113_065_919, { authVm: AuthVm, authNav: AuthNav, composer: ComposerImpl, changed: Int ->
    RegisteredScreen(authVm, authNav, composer, changed and
        0x7e)
  }, false)

  @JvmField
  val `_lambda$_231849826`: ComposableLambdaImpl =
      ComposableLambdaImpl(-231_849_826, { authVm: AuthVm, authNav: AuthNav, composer: ComposerImpl,
          changed: Int ->
    ForgotScreen(authVm, authNav, composer, changed and
        0x7e)
  }, false)

  @JvmField
  val `_lambda$_576765571`: ComposableLambdaImpl =
      ComposableLambdaImpl(-576_765_571, { authVm: AuthVm, authNav: AuthNav, composer: ComposerImpl,
          changed: Int ->
    ResetCodeScreen(authVm, authNav, composer, changed and
        0x7e)
  }, false)

  /**
   * The `AuthVm` argument is ignored, so the mask is shifted right by three to move the `AuthNav`
   * bits into the first argument slot, then ANDed with 0x0e. For example, 0x30 shifts to 0x06 and
   * stays 0x06.
   */
  @JvmField
  val `_lambda$_921681316`: ComposableLambdaImpl =
      ComposableLambdaImpl(-921_681_316, { _: AuthVm, authNav: AuthNav, composer: ComposerImpl,
          changed: Int ->
    ResetExpiredScreen(authNav, composer, changed shr 3 and 0x0e)
  }, false)

  @JvmField
  val `_lambda$_262547620`: ComposableLambdaImpl =
      ComposableLambdaImpl(-262_547_620, { authVm: AuthVm, authNav: AuthNav, composer: ComposerImpl,
          changed: Int ->
    ResetDoneScreen(authVm, authNav, composer, changed and
        0x7e)
  }, false)
}
