/*
 * Pairs an optional icon string and an optional image int with a tone.
 */
package id.alvanex.agen.ui.f03

import id.alvanex.agen.ui.theme.SpTone

data class Look(val icon: String?, val img: Int?, val tone: SpTone)
