package id.alvanex.agen.ui

import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.geometry.SizeKt
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController

import id.alvanex.agen.SinarApp

import kotlin.jvm.functions.Function1

import okhttp3.ConnectionPool

/**
 * classId 0 fills a builder with the auth screens. Any other value fills the root graph and nests
 * the auth graph inside it.
 */
class NavLambda2(
    private val controller: NavHostController,
    private val app: SinarApp,
    private val pool: ConnectionPool,
    private val classId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any = when (classId) {
        0 -> {
            // Selector values in this branch run 9 to 19. The root branch uses 0 to 8 and 20 to
            // 25, so each `NavKt$infoRoutes$1` value appears once across both.
            val registerBuilder = p1 as NavGraphBuilder
            // Login + pin.
            SizeKt.composable(registerBuilder, R.Login::class, ComposableLambdaImpl(1337458290, `NavKt$infoRoutes$1`(controller, app, pool, 11), true))
            SizeKt.composable(registerBuilder, R.Pin::class, ComposableLambdaImpl(-481361701, `NavKt$infoRoutes$1`(controller, app, pool, 12), true))
            SizeKt.composable(registerBuilder, R.Locked::class, ComposableLambdaImpl(-826277446, `NavKt$infoRoutes$1`(controller, app, pool, 13), true))
            SizeKt.composable(registerBuilder, R.NewDevice::class, ComposableLambdaImpl(-1171193191, `NavKt$infoRoutes$1`(controller, app, pool, 14), true))
            // Daftar akun (register + buat PIN + terdaftar).
            SizeKt.composable(registerBuilder, R.Register::class, ComposableLambdaImpl(-1516108936, `NavKt$infoRoutes$1`(controller, app, pool, 15), true))
            SizeKt.composable(registerBuilder, R.NewPin::class, ComposableLambdaImpl(-1861024681, `NavKt$infoRoutes$1`(controller, app, pool, 16), true))
            SizeKt.composable(registerBuilder, R.Registered::class, ComposableLambdaImpl(2089026870, `NavKt$infoRoutes$1`(controller, app, pool, 17), true))
            SizeKt.composable(registerBuilder, R.Forgot::class, ComposableLambdaImpl(1744111125, `NavKt$infoRoutes$1`(controller, app, pool, 18), true))
            SizeKt.composable(registerBuilder, R.ResetCode::class, ComposableLambdaImpl(1399195380, `NavKt$infoRoutes$1`(controller, app, pool, 19), true))
            SizeKt.composable(registerBuilder, R.ResetExpired::class, ComposableLambdaImpl(1054279635, `NavKt$infoRoutes$1`(controller, app, pool, 9), true))
            SizeKt.composable(registerBuilder, R.ResetDone::class, ComposableLambdaImpl(862699717, `NavKt$infoRoutes$1`(controller, app, pool, 10), true))
            Unit
        }
        else -> {
            val source = p1 as NavGraphBuilder
            // Selector values for `NavKt$AppNavHost$1$5$1$1` run 0 to 9 in this branch, each used
            // once.
            SizeKt.composable(source, R.Splash::class, ComposableLambdaImpl(-1062880385, `NavKt$AppNavHost$1$5$1$1`(app, controller, 0), true))
            // Nested auth graph, starting at the login screen.
            val authBuilder = NavGraphBuilder(source.provider, R.Login, R.Auth::class, emptyMap())
            // The auth screens must be added before build(), because the graph is made from
            // whatever the builder holds at that point.
            NavLambda2(controller, app, pool, 0).invoke(authBuilder)
            val graph = authBuilder.build()
            // With the built graph registered under R.Auth, navigating to R.Auth from the root
            // lands on R.Login.
            source.addDestination(graph)
            // R.Reauth sits in the root graph, outside the nested auth graph, so it can be reached
            // without entering R.Auth.
            SizeKt.composable(source, R.Reauth::class, ComposableLambdaImpl(-2060396056, `NavKt$infoRoutes$1`(app, controller, pool, 3), true))
            SizeKt.composable(source, R.Home::class, ComposableLambdaImpl(193896135, `NavKt$infoRoutes$1`(app, controller, pool, 4), true))
            SizeKt.composable(source, R.Buy::class, ComposableLambdaImpl(-1846778970, `NavKt$infoRoutes$1`(app, controller, pool, 5), true))
            SizeKt.composable(source, R.History::class, ComposableLambdaImpl(407513221, `NavKt$AppNavHost$1$5$1$1`(app, controller, 8), true))
            SizeKt.composable(source, R.TrxDetail::class, ComposableLambdaImpl(-1633161884, `NavKt$AppNavHost$1$5$1$1`(app, controller, 9), true))
            SizeKt.composable(source, R.Deposit::class, ComposableLambdaImpl(621130307, `NavKt$infoRoutes$1`(app, controller, pool, 6), true))
            SizeKt.composable(source, R.DepositStatus::class, ComposableLambdaImpl(-1419544798, `NavKt$infoRoutes$1`(app, controller, pool, 7), true))
            SizeKt.composable(source, R.DepositHistory::class, ComposableLambdaImpl(834747393, `NavKt$infoRoutes$1`(app, controller, pool, 8), true))
            SizeKt.composable(source, R.Invite::class, ComposableLambdaImpl(-1205927712, `NavKt$AppNavHost$1$5$1$1`(app, controller, 1), true))
            SizeKt.composable(source, R.Downlines::class, ComposableLambdaImpl(1640198610, `NavKt$AppNavHost$1$5$1$1`(app, controller, 2), true))
            SizeKt.composable(source, R.Downline::class, ComposableLambdaImpl(-400476495, `NavKt$AppNavHost$1$5$1$1`(app, controller, 3), true))
            SizeKt.composable(source, R.Invitation::class, ComposableLambdaImpl(1853815696, `NavKt$AppNavHost$1$5$1$1`(app, controller, 4), true))
            SizeKt.composable(source, R.Transfer::class, ComposableLambdaImpl(-186859409, `NavKt$infoRoutes$1`(app, controller, pool, 1), true))
            SizeKt.composable(source, R.TransferHistory::class, ComposableLambdaImpl(2067432782, `NavKt$infoRoutes$1`(app, controller, pool, 2), true))
            SizeKt.composable(source, R.Commission::class, ComposableLambdaImpl(26757677, `NavKt$AppNavHost$1$5$1$1`(app, controller, 5), true))
            SizeKt.composable(source, R.Exchange::class, ComposableLambdaImpl(-2013917428, `NavKt$AppNavHost$1$5$1$1`(app, controller, 6), true))
            SizeKt.composable(source, R.Info::class, ComposableLambdaImpl(1786756087, `NavKt$infoRoutes$1`(app, controller, pool, 0), true))
            SizeKt.composable(source, R.Account::class, ComposableLambdaImpl(-1342436562, `NavKt$infoRoutes$1`(app, controller, pool, 20), true))
            SizeKt.composable(source, R.PriceList::class, ComposableLambdaImpl(-1861728849, `NavKt$infoRoutes$1`(app, controller, pool, 21), true))
            SizeKt.composable(source, R.Settings::class, ComposableLambdaImpl(1913946160, `NavKt$infoRoutes$1`(app, controller, pool, 22), true))
            SizeKt.composable(source, R.ChangePin::class, ComposableLambdaImpl(1394653873, `NavKt$infoRoutes$1`(app, controller, pool, 23), true))
            SizeKt.composable(source, R.DeleteAccount::class, ComposableLambdaImpl(875361586, `NavKt$infoRoutes$1`(app, controller, pool, 24), true))
            SizeKt.composable(source, R.Lock::class, ComposableLambdaImpl(356069299, `NavKt$infoRoutes$1`(app, controller, pool, 25), true))
            // Messenger is the only route here whose screen lambda takes just app.
            SizeKt.composable(source, R.Messenger::class, ComposableLambdaImpl(240374763, `NavKt$AppNavHost$1$5$1$18`(app), true))
            SizeKt.composable(source, R.Mutations::class, ComposableLambdaImpl(-1800300342, `NavKt$AppNavHost$1$5$1$1`(app, controller, 7), true))
            Unit
        }
    }
}
