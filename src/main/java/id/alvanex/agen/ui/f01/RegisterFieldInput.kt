package id.alvanex.agen.ui.f01

import id.alvanex.core.api.RegisterForm

class RegisterFieldInput(
    val vm: AuthVm,
    val form: RegisterForm,
    val classId: Int,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        // Each call copies the captured form with one field replaced. Any classId above 3 edits
        // the invite.
        vm.updateForm(
            when (classId) {
                0 -> form.copy(name = value)
                1 -> form.copy(phone = value)
                2 -> form.copy(shop = value)
                3 -> form.copy(address = value)
                else -> form.copy(invite = value)
            },
        )
    }
}
