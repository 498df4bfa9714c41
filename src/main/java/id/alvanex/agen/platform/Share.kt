package id.alvanex.agen.platform

import android.content.Context
import android.content.Intent

/** Offers [text] to the apps that take shared plain text (the system chooser). */
fun shareText(ctx: Context, text: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    ctx.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
