package id.alvanex.agen.ui.f02

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Factory for a fresh state holder that starts at [value]. */
internal fun intStateFactory(value: Int): () -> MutableState<Int> = { mutableStateOf(value) }

/** The buy tabs as (label, category) pairs, from [BuyVmKt.TABS]. */
val TABS: List<Pair<String, String>> get() = BuyVmKt.TABS
