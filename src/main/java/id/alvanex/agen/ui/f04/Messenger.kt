/*
 * Draws the transaction messenger screen on top of the state held in `MessengerVm`. The user types
 * a command, and both the KIRIM button and the keyboard action pass it to `vm.send`. The screen
 * stacks three parts: an app bar that opens a help dialog listing `vm.codes`, a scrolling list of
 * bubbles, and an input bar fixed at the bottom. The list starts with an intro help bubble when
 * `vm.intro` is set and ends with a banner if any bubble has failed. Whenever the bubble count
 * changes, the list scrolls to the bottom.
 */
package id.alvanex.agen.ui.f04

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import id.alvanex.agen.ui.common.blueStatusBar
import id.alvanex.agen.ui.components.BubbleSide
import id.alvanex.agen.ui.components.SpAppbar
import id.alvanex.agen.ui.components.SpBanner
import id.alvanex.agen.ui.components.SpBtn
import id.alvanex.agen.ui.components.SpBubble
import id.alvanex.agen.ui.components.SpDialog
import id.alvanex.agen.ui.components.SpField
import id.alvanex.agen.ui.currentScreenId
import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpTone
import id.alvanex.core.CodeLine
import java.time.format.DateTimeFormatter

/**
 * Formats day-month followed by time with seconds, for example "05-03 14:07:09". `CLOCK` below
 * keeps only hour and minute, as in "14:07".
 */
val TIME = DateTimeFormatter.ofPattern("dd-MM HH:mm:ss")
val CLOCK = DateTimeFormatter.ofPattern("HH:mm")

/**
 * Each entry is one help item. Lines are split by "\n", and each example line is indented two
 * spaces under its heading. The fields of a command are separated by dots.
 */
val FORMATS = listOf(
    "• Pulsa: KODE.NOMOR HP.PIN\n  S10.081234567890.PIN = Telkomsel 10.000",
    "• Paket data: KODE.NOMOR HP.PIN\n  FLASH2.081234567890.PIN = Telkomsel data Flash 2 GB",
    "• Token PLN: KODE.NOMOR METER.PIN\n  PLN20.123456789012.PIN = token 20.000\n  dibalas nama pelanggan, ketik OK untuk lanjut",
    "• E-wallet: KODE.NOMOR HP.PIN\n  DANA20.081234567890.PIN = DANA 20.000\n  dibalas nama akun, ketik OK untuk lanjut",
    "• Beli lagi produk & nomor yang sama hari ini: tambah .2 sebelum PIN\n  S10.081234567890.2.PIN",
    "• Cek saldo: S.PIN",
    "• Tampilkan contoh format di chat: BANTUAN",
)

/**
 * Bubble bantuan berisi contoh format perintah.
 */
@Composable
fun Help() {
    // Appears as an incoming bubble with the help flag set. Each entry of `FORMATS` becomes its
    // own `Text`.
    SpBubble(
        side = BubbleSide.In,
        help = true,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(SpSpace.S1)) {
            FORMATS.forEach { text -> Text(text, style = SpText.Help) }
        }
    }
}

/** Judul diikuti daftar baris bantuan. */
@Composable
fun HelpSection(
    title: String,
    rows: List<String>,
) {
    // Places the title above the rows, all spaced `S1` apart. An empty `rows` list shows only the
    // title.
    Column(verticalArrangement = Arrangement.spacedBy(SpSpace.S1)) {
        Text(title, style = SpText.T1)
        rows.forEach { text -> Text(text, style = SpText.Help) }
    }
}

/**
 * Dialog cara pakai Messenger berisi baris [lines].
 */
@Composable
fun MessengerHelp(
    lines: List<CodeLine>,
    onDone: () -> Unit,
) {
    SpDialog(
        title = "Cara pakai Messenger",
        onDismiss = onDone,
        icon = "help",
        tone = SpTone.Info,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(SpSpace.S1)) {
            // Each `CodeLine` becomes one section titled "category · label". Its codes are turned
            // into strings through a string template.
            lines.forEach { line -> HelpSection("${line.category} · ${line.label}", line.codes.map { "$it" }) }
        }
    }
}

@Composable
fun BubbleView(
    vm: MessengerVm,
    b: Bubble,
) {
    // Outgoing bubbles go on the Out side. `tone` holds an `SpTone` name that must match exactly,
    // and a null or unknown name gives a null tone.
    SpBubble(
        side = if (b.out) BubbleSide.Out else BubbleSide.In,
        at = b.at,
        tone = b.tone?.let { n -> SpTone.entries.firstOrNull { it.name == n } },
    ) {
        Text(b.text)
    }
}

@Composable
fun MessengerScreen(vm: MessengerVm) {
    // Writes this screen's id to the shared `currentScreenId` each time the screen composes.
    currentScreenId = "F04-a"
    val scroll = rememberScrollState()
    // Gulir ke bawah setiap kali jumlah bubble berubah.
    LaunchedEffect(vm.bubbles.size) { scroll.scrollBy((scroll.maxValue - scroll.value).toFloat()) }

    // `imePadding` lifts the whole column above the keyboard, so the input bar stays visible while
    // the user types.
    Column(
        Modifier
            .fillMaxSize()
            .background(SpColor.Bg)
            .blueStatusBar()
            .navigationBarsPadding()
            .imePadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        // `rememberSaveable` keeps the dialog open across configuration changes. Dismissing the
        // dialog clears the flag.
        var help by rememberSaveable { mutableStateOf(false) }
        SpAppbar(
            title = "Messenger Transaksi",
            onHelp = { help = true },
        )
        if (help)
            MessengerHelp(vm.codes) { help = false }

        // `weight(1f)` gives the scrolling list all the height left over, which keeps the input
        // bar at the bottom. It uses the same scroll state that the auto-scroll effect moves.
        Column(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(scroll)
                .padding(SpSpace.S4),
            verticalArrangement = Arrangement.spacedBy(SpSpace.S3),
        ) {
            // The intro help bubble is always drawn above the conversation.
            if (vm.intro) Help()
            vm.bubbles.forEach { BubbleView(vm, it) }
            // Peringatan hanya bila ada pesan yang gagal terkirim.
            if (vm.bubbles.any { it.failed }) {
                // Only one banner is shown, however many bubbles have failed, and it sits after
                // the last bubble.
                SpBanner(
                    text = "Pesan belum sampai ke server, saldo tidak terpotong. Kirim ulang aman, tidak akan dobel.",
                    tone = SpTone.Info,
                    icon = "info",
                )
            }
        }
        Column(
            Modifier
                .fillMaxWidth()
                .background(SpColor.Surface)
                .padding(SpSpace.S3),
            verticalArrangement = Arrangement.spacedBy(SpSpace.S2),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(SpSpace.S3),
            ) {
                // The weighted box gives the field all the row width except what the button takes.
                Box(Modifier.weight(1f)) {
                    SpField(
                        value = vm.input,
                        label = "Perintah",
                        onChange = vm::updateInput,
                        placeholder = "Ketik perintah",
                        onImeAction = vm::send,
                    )
                }
                // The button is disabled while the input is empty or only whitespace. Its click
                // goes to the same `vm.send` as the keyboard action.
                SpBtn(text = "KIRIM", onClick = vm::send, compact = true, enabled = vm.input.isNotBlank())
            }
        }
    }
}
