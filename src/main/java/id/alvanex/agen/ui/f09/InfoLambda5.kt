package id.alvanex.agen.ui.f09

import id.alvanex.agen.ui.NavLambda12
import okhttp3.Request

/** Passes [value] to the callback held in the builder's url or method slot, chosen by [classId]. */
class InfoLambda5(private val builder: Request.Builder, private val value: String, private val classId: Int) :
    Function0<Unit> {
    /**
     * Each cast throws ClassCastException if the chosen slot does not hold a NavLambda12.
     */
    operator override fun invoke() {
        // classId 0 uses the url slot; any other value uses the method slot.
        when (classId) {
            0 -> {
                (builder.url as NavLambda12).invoke(value)
            }
            else -> {
                (builder.method as NavLambda12).invoke(value)
            }
        }
    }
}
