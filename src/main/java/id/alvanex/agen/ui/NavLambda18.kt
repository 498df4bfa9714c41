package id.alvanex.agen.ui

import androidx.navigation.CollectionNavType
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.serialization.RouteBuilder.ParamType

import id.alvanex.agen.ui.f02.TABS
import id.alvanex.core.FormatLambda0
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Trx

import kotlin.jvm.functions.Function3

import kotlinx.coroutines.sync.MutexImpl
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl
import kotlinx.serialization.KSerializer

import okhttp3.Dispatcher

/**
 * classId picks what invoke does, and every branch casts target without a check, so target's type
 * must match the classId it is paired with.
 */
class NavLambda18(
    private val classId: Int,
    private val target: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * This constructor always builds classId 3, with impl as target.
     */
    constructor(impl: MutexImpl, owner: MutexImpl.CancellableContinuationWithOwner) : this(3, impl)

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? = when (classId) {
        0 -> {
            val nav = target as NavHostController
            val trx = p1 as Trx
            val cat = p2 as Catalog?
            val retry = p3 as Boolean
            // The first category holding a product with this code picks the screen. A null catalog
            // leaves depCatEntry null, which falls through to the Prepaid route.
            val depCode = trx.productCode
            val depProd = cat?.categories?.firstOrNull { c ->
                c.products?.any { it.code == depCode } ?: false
            }?.products?.firstOrNull { it.code == depCode }
            val depCatEntry = cat?.categories?.firstOrNull { c ->
                c.products?.any { it.code == depCode } ?: false
            }
            nav.navigate(
                when (depCatEntry?.code) {
                    "PLN" -> R.Buy("Pln", destination = trx.dest, productCode = trx.productCode)
                    "EWALLET" -> R.Buy("Wallet", destination = trx.dest, operator = depProd?.operator, productCode = trx.productCode)
                    else -> {
                        // An unmatched category code gives -1 here, which is clamped to tab 0.
                        val idx = TABS.indexOfFirst { it.second == depCatEntry?.code }.let { if (it < 0) 0 else it }
                        R.Buy("Prepaid", initialTab = idx, destination = trx.dest, productCode = trx.productCode, isPaid = retry)
                    }
                },
            )
        }
        1 -> {
            val sb = target as Dispatcher
            val index = p1 as Int
            val name = p2 as String
            val navType = p3 as NavType<*>
            // Collection types, or an element marked optional at index, become query parameters.
            // The rest become path segments, e.g. name "id" appends "/{id}".
            val isQuery = navType is CollectionNavType ||
                (sb.executorServiceOrNull as KSerializer<*>).descriptor.isElementOptional(
                    index,
                )
            when (if (isQuery) ParamType.QUERY else ParamType.PATH) {
                ParamType.PATH -> sb.runningAsyncCalls = "${sb.runningAsyncCalls}/${"{$name}"}"
                ParamType.QUERY -> sb.addQuery(name, "{$name}")
            }
            Unit
        }
        2 -> {
            val done = target as FormatLambda0
            val e = p1 as Throwable
            done(e)
            Unit
        }
        3 -> {
            val m = target as MutexImpl
            // Clear the owner before releasing the lock.
            MutexImpl.`owner$volatile$FU`.set(m, null)
            m.unlock(owner = null)
            Unit
        }
        else -> {
            // Any classId above 3 ends up here.
            val sem = target as SemaphoreAndMutexImpl
            sem.release()
            Unit
        }
    }
}
