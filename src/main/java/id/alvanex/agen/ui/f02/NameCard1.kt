/*
 * Draws a single horizontal card with a logo image, a name with a note under it, and a compact
 * change button whose click runs the onChange callback passed in at construction.
 */
package id.alvanex.agen.ui.f02

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.core.os.painterResource
import id.alvanex.agen.ui.components.BtnVariant
import id.alvanex.agen.ui.theme.SpSpace
import id.alvanex.agen.ui.theme.SpText
import kotlin.collections.SpBtn

/**
 * logo is an Int handed to painterResource as the image source, and name and note are shown as
 * given, with no trimming or empty check.
 */
class NameCard1(
    private val logo: Int, private val onChange: () -> Unit, private val name: String,
    private val note: String
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(SpSpace.S3),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null contentDescription tells accessibility services to treat the logo as
            // decorative and skip it.
            Image(
                painter = painterResource(logo),
                contentDescription = null,
                modifier = Modifier.size(52.dp),
                contentScale = ContentScale.Fit,
            )
            // weight(1f) gives the text column all the width left over after the 52 dp logo and
            // the button, which pushes the button to the end of the row; long names wrap within
            // that space.
            Column(Modifier.weight(1f)) {
                Text(name, style = SpText.T1)
                Text(note, style = SpText.Note)
            }
            SpBtn("Ubah", onClick = onChange, variant = BtnVariant.Ghost, compact = true)
        }
    }
}
