/*
 * Phone field change handler. classId 0 writes vm.phone, and any other value writes
 * vm.forgotPhone.
 */
package id.alvanex.agen.ui.f01

class PhoneInput(
    val vm: AuthVm,
    val classId: Int,
) : Function1<String, Unit> {
    override fun invoke(phone: String) {
        when (classId) {
            0 -> vm.phone = phone
            else -> vm.forgotPhone = phone
        }
    }
}
