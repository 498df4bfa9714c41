package id.alvanex.agen.ui.f01

import id.alvanex.agen.ui.components.PackageFilter
import id.alvanex.core.Packages
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Tokens

class AuthVmLambda16(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val classId: Int,
) : () -> Unit {
    /**
     * classId must be 1, where value is a Quota, or 2, where value is a Period.
     */
    constructor(onChange: (PackageFilter) -> Unit, filter: PackageFilter, value: Enum<*>, classId: Int) :
        this(filter, value, onChange, classId)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Each branch casts first, second and third to its own types, so a classId paired with the
        // wrong arguments throws ClassCastException.
        when (classId) {
            0 -> {
                val vm = first as AuthVm
                val outcome = second as Outcome<*>
                val onNext = third as (Next) -> Unit
                // Assumes the outcome is Ok with a non-null value; any other outcome throws here.
                vm.signedIn((outcome as Outcome.Ok<Tokens?>).value!!, AuthVmLambda19(0, onNext))
            }
            1 -> (third as (PackageFilter) -> Unit)((first as PackageFilter).copy(quota = second as Packages.Quota))
            2 -> (third as (PackageFilter) -> Unit)((first as PackageFilter).copy(period = second as Packages.Period))
        }
    }
}
