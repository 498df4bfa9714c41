package id.alvanex.agen.ui.f01

import id.alvanex.core.api.RegisterForm

class RegisterFieldInput(
    val vm: AuthVm,
    val form: RegisterForm,
    val classId: Int,
) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        // Each call copies the captured form with one field replaced. Any classId above 3 edits
        // the invite.
        vm.updateForm(
            when (classId) {
                0 -> form.copy(name = p1)
                1 -> form.copy(phone = p1)
                2 -> form.copy(shop = p1)
                3 -> form.copy(address = p1)
                else -> form.copy(invite = p1)
            },
        )
    }
}
