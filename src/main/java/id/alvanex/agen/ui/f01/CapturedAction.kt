package id.alvanex.agen.ui.f01

/* Imports of branches 4 and else, which are commented out below:
import id.alvanex.agen.ui.PickNavigation
import id.alvanex.agen.ui.NavLambda9
import id.alvanex.agen.ui.f06.InvitationVm
import id.alvanex.agen.ui.f09.LockVmSubmit
import id.alvanex.core.FormatLambda0
*/
import id.alvanex.agen.ui.components.PackageFilter
import id.alvanex.agen.ui.f00.MenuItem
import id.alvanex.core.Packages
import id.alvanex.core.api.Catalog
import id.alvanex.core.api.Invite
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Product
import id.alvanex.core.api.Tokens
import okhttp3.Request

class CapturedAction(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val classId: Int,
) : () -> Unit {
    /**
     * Storage order differs from parameter order: item is kept second and onSelect third, under
     * branch 3.
     */
    constructor(onDismiss: () -> Unit, onSelect: (MenuItem) -> Unit, item: MenuItem) :
        this(onDismiss, item, onSelect, 3)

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
                vm.signedIn((outcome as Outcome.Ok<Tokens?>).value!!, ConstantCallback(0, onNext))
            }
            1 -> (third as (PackageFilter) -> Unit)((first as PackageFilter).copy(quota = second as Packages.Quota))
            2 -> (third as (PackageFilter) -> Unit)((first as PackageFilter).copy(period = second as Packages.Period))
            3 -> {
                val onDismiss = first as () -> Unit
                val onSelect = third as (MenuItem) -> Unit
                val item = second as MenuItem
                // onDismiss runs before onSelect.
                onDismiss()
                onSelect(item)
            }
            /* Branches 4 and else (an invitation's submit and a catalog request body); no caller builds
               this class with classId 4 or above.
            4 -> {
                val model = first as InvitationVm
                val invite = second as Invite
                val request = third as Request
                val code = invite.code
                val headers = request.headers as NavLambda9
                model.launchCall(LockVmSubmit(model, code, null, 9), FormatLambda0(6, headers))
            }
            else -> {
                val builder = first as Request.Builder
                val product = second as Product
                val catalog = third as Catalog
                (builder.body as PickNavigation).invoke(product, catalog)
            }
            */
        }
    }
}
