/*
 * Holds many single-argument lambdas behind one class, and classId chooses which body runs on the
 * argument. Some bodies configure navigation: they pop the back stack to a route, set
 * launchSingleTop, or set PopUpToBuilder flags. Others supply None enter or exit transitions, keep
 * a DarkTop counter in a disposable effect, set semantics, draw dashed outlines, or format strings
 * and products. Each branch casts p1 to the type it expects, so a caller must pair the id with a
 * matching argument. Branches that only change state return Unit, and the rest return the value
 * they compute.
 */
package id.alvanex.agen.ui

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.unit.dp
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder

import id.alvanex.agen.ui.common.DarkTop
import id.alvanex.agen.ui.home.AGEN
import id.alvanex.agen.ui.home.PPOB
import id.alvanex.agen.ui.home.TRANSAKSI
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpRadius
import id.alvanex.core.api.Product
import id.alvanex.core.thousands

class NavAndUiActions(@JvmField val classId: Int) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (classId) {
            0 -> {
                val builder = p1 as NavOptionsBuilder
                // With inclusive false, Login itself stays on the stack and only the screens above
                // it are removed.
                builder.popUpTo<R.Login> { inclusive = false }
                Unit
            }
            1 -> {
                val builder = p1 as NavOptionsBuilder
                // Relies on popUpTo's default of non-inclusive, which leaves Home on the stack;
                // ids 1 to 4 and 6 share this body.
                builder.popUpTo<R.Home>()
                Unit
            }
            2 -> {
                val builder = p1 as NavOptionsBuilder
                builder.popUpTo<R.Home>()
                Unit
            }
            3 -> {
                val builder = p1 as NavOptionsBuilder
                builder.popUpTo<R.Home>()
                Unit
            }
            4 -> {
                val builder = p1 as NavOptionsBuilder
                builder.popUpTo<R.Home>()
                Unit
            }
            5 -> {
                val builder = p1 as NavOptionsBuilder
                // Inclusive removes Commission as well, so pressing back after navigating skips
                // it.
                builder.popUpTo<R.Commission> { inclusive = true }
                Unit
            }
            6 -> {
                val builder = p1 as NavOptionsBuilder
                builder.popUpTo<R.Home>()
                Unit
            }
            7 -> {
                val builder = p1 as NavOptionsBuilder
                builder.popUpTo<R.Auth> { inclusive = false }
                Unit
            }
            8 -> {
                val builder = p1 as NavOptionsBuilder
                builder.popUpTo<R.Deposit> { inclusive = true }
                Unit
            }
            9 -> {
                // Meant as the block of a popUpTo call; setting inclusive also removes the target
                // route.
                val popUpTo = p1 as PopUpToBuilder
                popUpTo.inclusive = true
                Unit
            }
            10 -> {
                (p1 as PopUpToBuilder).inclusive = true
                Unit
            }
            // The transition object itself is the result rather than Unit, so the caller gets no
            // animation.
            11 -> EnterTransition.None
            12 -> ExitTransition.None
            13 -> {
                val builder = p1 as NavOptionsBuilder
                builder.popUpTo<R.Splash> { inclusive = true }
                Unit
            }
            14 -> {
                val builder = p1 as NavOptionsBuilder
                // Reuses the destination if it is already on top, instead of stacking a duplicate
                // copy.
                builder.launchSingleTop = true
                Unit
            }
            15 -> {
                val scope = p1 as DisposableEffectScope
                // The count goes up on entering composition and down in onDispose, so it tracks
                // how many of these effects are active; the branch returns the
                // DisposableEffectResult from onDispose.
                DarkTop.count++
                scope.onDispose { DarkTop.count-- }
            }
            16 -> {
                val semantics = p1 as SemanticsConfiguration
                semantics.heading()
                Unit
            }
            17 -> {
                val semantics = p1 as SemanticsConfiguration
                semantics.heading()
                Unit
            }
            18 -> {
                val scope = p1 as DrawScope
                with(scope) {
                    // Dashed rounded outline
                    val stroke = Stroke(
                        width = 1.5.dp.toPx(),
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(6.0f, 6.0f))
                    )
                    // The dash intervals are raw pixels, six on and six off, so unlike the dp
                    // stroke width they do not scale with density.
                    val radius = SpRadius.Md.toPx()
                    drawRoundRect(color = SpColor.Primary, cornerRadius = CornerRadius(radius, radius), style = stroke)
                }
                Unit
            }
            19 -> {
                val scope = p1 as DrawScope
                // Runs from the top-left to the top-right corner at y = 0, so half of the stroke's
                // width falls above the top edge.
                with(scope) {
                    // Dashed line along the top edge
                    drawLine(
                        SpColor.Border,
                        Offset(0.0f, 0.0f),
                        Offset(size.width, 0.0f),
                        strokeWidth = 1.dp.toPx(),
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(6.0f, 6.0f))
                    )
                }
                Unit
            }
            20 -> {
                val semantics = p1 as SemanticsConfiguration
                semantics.heading()
                Unit
            }
            21 -> {
                val semantics = p1 as SemanticsConfiguration
                // Polite lets accessibility services announce changes to this node without
                // interrupting speech that is already in progress.
                semantics.liveRegion = LiveRegionMode.Polite
                Unit
            }
            22 -> {
                val semantics = p1 as SemanticsConfiguration
                semantics.heading()
                Unit
            }
            23 -> {
                val semantics = p1 as SemanticsConfiguration
                semantics.heading()
                Unit
            }
            24 -> {
                val semantics = p1 as SemanticsConfiguration
                semantics.heading()
                Unit
            }
            // Searches TRANSAKSI, PPOB and AGEN in that order, so the first match wins on a
            // duplicate label; the result is null when no tile matches.
            25 -> {
                // Finds the menu tile with the given label
                val label = p1 as String
                (TRANSAKSI + PPOB + AGEN).flatMap { it.tiles }.firstOrNull { it.label == label }
            }
            26 -> {
                val word = p1 as String
                // Only the first character changes, so "pulsa" becomes "Pulsa" and the rest keeps
                // its case.
                word.replaceFirstChar { it.uppercase() }
            }
            27 -> {
                val semantics = p1 as SemanticsConfiguration
                semantics.heading()
                Unit
            }
            28 -> {
                val product = p1 as Product
                // Uses denom when it is present and otherwise falls back to price before grouping
                // the thousands.
                thousands(product.denom ?: product.price)
            }
            else -> {
                val word = p1 as String
                // Lowercases first, so "TOKEN LISTRIK" becomes "Token listrik", unlike branch 26,
                // which would leave it as it was.
                word.lowercase().replaceFirstChar { it.uppercase() }
            }
        }
    }
}
