/*
 * Collects a six-digit PIN with its own keypad. The typed digits live in one remembered string
 * state that is shared by PinInput, which appends keys and fires the callback at six, and by the
 * delete key, which trims it. The dots show the string's length. NewPinEntry wraps PinEntry for
 * choosing a PIN: it holds the first entry and feeds it back as resetKey between the two rounds.
 */
package id.alvanex.agen.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import id.alvanex.agen.ui.components.CenterText
import id.alvanex.agen.ui.components.KeyPress
import id.alvanex.agen.ui.components.SpPin
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpFont
import id.alvanex.agen.ui.theme.SpShape
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpWeight

/**
 * PIN entry: six dots, the [error] line and a keypad. After the sixth digit the PIN is handed to
 * [onFilled] and the dots clear; a new [error] or [resetKey] also clears them. [forgotLabel] /
 * [onForgot] put a link in the keypad's empty corner. Keys do nothing unless [enabled].
 */
@Composable
fun PinEntry(
    onFilled: (String) -> Unit,
    error: String? = null,
    resetKey: Any? = null,
    forgotLabel: String? = null,
    onForgot: (() -> Unit)? = null,
    enabled: Boolean = true,
) {
    val pin = remember { mutableStateOf("") }
    LaunchedEffect(error, resetKey) { clearPinOnReset(error, resetKey, pin) }
    // rememberUpdatedState lets the PinInput, remembered once per pin state, call the latest
    // onFilled, so a new onFilled from the caller is used without rebuilding the key handler.
    val filled by rememberUpdatedState(onFilled)
    val onKey = remember(pin) { PinInput({ p -> filled(p) }, pin, 0) }
    Column(
        Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(SpSpace.S4),
    ) {
        // Passes the digit count, from 0 to 6, and whether an error is shown.
        SpPin(pin.value.length, error != null)
        if (error != null) {
            Text(error, style = SpText.Help.copy(color = SpColor.Danger), textAlign = TextAlign.Center)
        }
        // Keypad hands onKey and each digit as a Char to KeyPress, and PinInput with classId 0
        // casts its input to Char.
        Keypad(onKey, pin, enabled, forgotLabel, onForgot)
    }
}

/**
 * New PIN twice: the first six digits, then the same again. A match goes to [onPin]; a mismatch
 * starts over and calls [onMismatch]. [content] (told whether this is the repeat) comes above the
 * dots; an [error] drops the first entry.
 */
@Composable
fun ColumnScope.NewPinEntry(
    onPin: (String) -> Unit,
    onMismatch: () -> Unit,
    error: String?,
    enabled: Boolean,
    content: @Composable (repeat: Boolean) -> Unit,
) {
    // null means the first round; a String holds the first PIN while the repeat is typed.
    val first = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(error) { clearFirstOnError(error, first) }
    content(first.value != null)
    CenterText(if (first.value == null) "Buat PIN baru" else "Ulangi PIN baru")
    PinEntry(
        onFilled = { p ->
            val f = first.value
            when {
                // Example: a first 123456 is stored here, the heading switches to Ulangi PIN baru,
                // and the new resetKey re-runs the LaunchedEffect inside PinEntry.
                f == null -> first.value = p
                // Typing 123456 again goes to onPin; first stays set, so any later entry is
                // compared to it again.
                f == p -> onPin(p)
                else -> {
                    // Going back to null also restores the first-round heading and content(false).
                    first.value = null
                    onMismatch()
                }
            }
        },
        error = error,
        resetKey = first.value,
        enabled = enabled,
    )
}

/** 1–9, then the forgot link (or nothing), 0 and delete. */
@Composable
private fun Keypad(
    onKey: (Any?) -> Unit,
    pin: MutableState<String>,
    enabled: Boolean,
    forgotLabel: String?,
    onForgot: (() -> Unit)?,
) {
    // Each string is one row, and each Char in it becomes one key.
    val rows = listOf("123", "456", "789")
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(SpSpace.S2)) {
        rows.forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(SpSpace.S2)) {
                row.forEach { c -> Key(c.toString(), enabled, Modifier.weight(1f), KeyPress(onKey, c)) }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(SpSpace.S2)) {
            if (forgotLabel != null && onForgot != null) {
                // The forgot key is passed true, so it stays tappable even when enabled is false.
                Key(forgotLabel, true, Modifier.weight(1f), onForgot, small = true)
            } else {
                // An empty weighted box keeps 0 and Hapus under the second and third columns.
                Box(Modifier.weight(1f))
            }
            Key("0", enabled, Modifier.weight(1f), KeyPress(onKey, '0'))
            // Hapus is off for an empty PIN; otherwise dropLast(1) turns 12 into 1.
            Key("Hapus", enabled && pin.value.isNotEmpty(), Modifier.weight(1f), { pin.value = pin.value.dropLast(1) }, small = true)
        }
    }
}

/**
 * One 56dp key: enabled switches its colors and whether clicks register, and the click result is
 * ignored. small picks the smaller font for word labels.
 */
@Composable
private fun Key(label: String, enabled: Boolean, modifier: Modifier, onClick: () -> Any?, small: Boolean = false) {
    Box(
        modifier
            .height(56.dp)
            .clip(SpShape.Md)
            .background(if (enabled) SpColor.Surface else SpColor.Disabled)
            .clickable(enabled = enabled, role = Role.Button) { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            style = SpText.Body.copy(
                fontSize = if (small) SpFont.Sm else SpFont.Keypad,
                fontWeight = SpWeight.Semibold,
                color = if (enabled) SpColor.Text else SpColor.DisabledText,
            ),
            textAlign = TextAlign.Center,
        )
    }
}
