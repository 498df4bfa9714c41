package id.alvanex.agen.ui.f02

import id.alvanex.core.Phone
import id.alvanex.core.api.Inquiry
import id.alvanex.core.api.Outcome
import id.alvanex.core.api.Product

/** Applies an inquiry outcome to the form. */
internal fun BuyVm.inquiryHandler(): (Outcome<Inquiry>) -> Unit = { out ->
    when (out) {
        is Outcome.Ok -> inquiry = out.value
        is Outcome.Rejected -> {
            // Only the rejected case carries an error; NoAnswer leaves the form unchanged.
            val error = out.error
            // Only lookup and validation failures are shown under the destination field.
            if (error.code == "CUSTOMER_NOT_FOUND" || error.code == "VALIDATION") {
                // Other rejection codes leave destError unchanged here.
                destError = error.text
            }
        }
        is Outcome.NoAnswer -> Unit
    }
}

/**
 * Typed text goes to updateDest as is; only picked numbers are normalized.
 */
internal fun BuyVm.destInput(): (String) -> Unit = { updateDest(it) }

/** Normalizes a picked number, falling back to its digits only. */
internal fun BuyVm.destFromPicked(): (String) -> Unit = {
    updateDest(Phone.normalize(it) ?: it.filter { c -> c.isDigit() })
}

/**
 * Runs the inquiry with the product's code and destination d.
 */
internal suspend fun BuyVm.checkName(product: Product, d: String) = app.trx.inquiry(product.code, d)
