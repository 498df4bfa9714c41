/*
 * Pairs a wallet's display label with a drawable resource for its image.
 */
package id.alvanex.agen.ui.f02

import androidx.annotation.DrawableRes

data class Wallet(val label: String, @param:DrawableRes val img: Int)
