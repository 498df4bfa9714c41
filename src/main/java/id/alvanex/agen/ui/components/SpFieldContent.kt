package id.alvanex.agen.ui.components

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.BorderModifierNodeElement
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle

import id.alvanex.agen.ui.theme.SpColor
import id.alvanex.agen.ui.theme.SpDim
import id.alvanex.agen.ui.theme.SpFont
import id.alvanex.agen.ui.theme.SpShape
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import id.alvanex.agen.ui.theme.SpWeight

/**
 * Dekorasi field SpField: cincin fokus, border, prefix, placeholder bila kosong,
 * lalu teks input di dalamnya.
 */
class SpFieldDecoration(
    val ring: Long,
    val border: Long,
    val prefix: String?,
    val value: String,
    val placeholder: String?,
) : Function3<Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val inner = p1 as Function2<Any?, Any?, Any?>
        val composer = p2 as ComposerImpl
        val changed = (p3 as Number).toInt()
        // When the caller left the inner lambda's bits unset, they are filled in: 4 if the
        // composer sees inner as a new instance, 2 if it is the same one.
        val dirty = if ((changed and 6) == 0) changed or (if (composer.changedInstance(inner)) 4 else 2) else changed
        // The body is skipped only when the masked flags equal 18 and the composer is skipping.
        // Otherwise the whole decoration is rebuilt.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val ringWidth = SpDim.Ring
            val ringBrush = SolidColor(ring)
            val shape = SpShape.Md
            // Modifier order sets the layout. The ring border is outermost and is inset by a
            // quarter of its width, so a 4 dp ring leaves 1 dp. The height InputH applies inside
            // that inset, and the clip comes last.
            val clipped = ClipKt.clip(
                SizeKt.fillMaxWidth(
                    SizeKt.height_3ABfNKs(
                        SizeKt.padding_3ABfNKs(BorderModifierNodeElement(ringWidth, ringBrush, shape), ringWidth / 4),
                        SpDim.InputH,
                    ),
                    1.0f,
                ),
                shape,
            )
            val withBackground = ImageKt.`background_bw27NRU$default`(SpColor.Surface, clipped)
            val borderBrush = SolidColor(border)
            // The 1.5 border is drawn inside the background, then S4 of horizontal padding keeps
            // the content off that border.
            val rowModifier = SizeKt.`padding_VpY3zN4$default`(
                withBackground.then(BorderModifierNodeElement(1.5f, borderBrush, shape)),
                SpSpace.S4,
                0.0f,
                2,
            )
            val vertical = Alignment.CenterVertically
            val start = Arrangement.Start
            // Row children are spaced S1 apart and centred vertically, which aligns the prefix
            // with the input text.
            val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy_0680j_4(SpSpace.S1), vertical, composer, 48)
            val compoundKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalScope()
            val rowMaterialized = Modifier_jvmKt.materializeModifier(composer, rowModifier)
            val constructor = ComposeUiNode.Constructor
            // A new node is created only while inserting. During recomposition the existing node
            // is reused.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            AnchoredGroupPath.set_impl(composer, localMap, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only on insert or when it differs from the remembered value,
            // which avoids redundant updates.
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            AnchoredGroupPath.set_impl(composer, rowMaterialized, setModifier)
            // This group wraps the optional prefix so the group structure stays consistent whether
            // or not prefix is null.
            composer.startReplaceGroup(1692262703)
            val prefixText = prefix
            if (prefixText != null) {
                val style = SpText.Body
                val fontSize = SpFont.Input
                // The prefix is drawn muted and semibold at the input font size so it stands apart
                // from the typed text.
                TextKt.Text__4IGK_g(
                    prefixText, null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0,
                    TextStyle.`copy_p1EtxEg$default`(
                        style, SpColor.TextMuted, fontSize, SpWeight.Semibold, null, 0L, 0L, null, 16777208,
                    ),
                    composer, 0, 0, 65534,
                )
            }
            composer.end(false)
            if (!(1.0f > 0.0)) {
                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
            }
            // Weight 1 with fill lets the Box take all the row width left after the prefix.
            val weight = LayoutWeightElement(1.0f, true)
            // TopStart alignment makes the placeholder and the inner text share the same origin,
            // so they overlap exactly.
            val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val boxKeyHash = composer.compoundKeyHash
            val boxLocalMap = composer.currentCompositionLocalScope()
            val boxMaterialized = Modifier_jvmKt.materializeModifier(composer, weight)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, boxPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, boxLocalMap, setLocals)
            if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(boxKeyHash, composer, boxKeyHash, setKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, boxMaterialized, setModifier)
            // This group wraps the conditional placeholder for the same reason as the prefix
            // group.
            composer.startReplaceGroup(1685664354)
            // Placeholder hanya tampil saat isi field kosong
            if (value.length == 0) {
                val style = SpText.Body
                val fontSize = SpFont.Input
                val placeholderStyle = TextStyle.`copy_p1EtxEg$default`(
                    style, SpColor.DisabledText, fontSize, null, null, 0L, 0L, null, 16777212,
                )
                TextKt.Text__4IGK_g(
                    placeholder, null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, placeholderStyle, composer, 0, 0, 65534,
                )
            }
            composer.end(false)
            // inner is composed after the placeholder, so it sits on top within the Box. It
            // receives only its own bits of dirty.
            inner.invoke(composer, dirty and 0xe)
            // This closes the Box node, and the next line closes the Row node, in reverse order of
            // opening.
            composer.end(true)
            composer.end(true)
        }
        return Unit
    }
}
