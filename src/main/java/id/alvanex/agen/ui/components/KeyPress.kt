package id.alvanex.agen.ui.components

/** Meneruskan satu tombol keypad ke callback. */
class KeyPress(
    val onKey: Function1<Any?, *>,
    val key: Char,
) : Function0<Any?> {

    override fun invoke(): Any? {
        // The key captured at creation is sent, so each keypad button reports its own character.
        onKey.invoke(key)
        return Unit
    }
}
