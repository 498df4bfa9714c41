package id.alvanex.agen.ui.theme

import androidx.compose.ui.graphics.Color
import id.alvanex.core.Tone

/**
 * Semantic tones shared by banners, badges, rows and bubbles: [fg] for text and icons, [bg] for
 * the soft surface behind them.
 */
enum class SpTone(val fg: Color, val bg: Color) {
    Success(SpColor.Success, SpColor.SuccessSoft),
    Danger(SpColor.Danger, SpColor.DangerSoft),
    Pending(SpColor.Pending, SpColor.PendingSoft),
    Info(SpColor.InfoDark, SpColor.PrimarySoft),
    Warn(SpColor.Warning, SpColor.WarningSoft),
    Muted(SpColor.TextMuted, SpColor.Disabled),
    Primary(SpColor.Primary, SpColor.PrimarySoft);

    companion object {
        /** The tone that shows a core [Tone] (a transaction status's tone, for instance). */
        fun of(tone: Tone): SpTone = when (tone) {
            Tone.Success -> Success
            Tone.Danger -> Danger
            Tone.Pending -> Pending
            Tone.Info -> Info
            Tone.Muted -> Muted
        }
    }
}
