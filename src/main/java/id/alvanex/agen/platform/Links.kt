package id.alvanex.agen.platform

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens [url] in whatever app handles it; false when none does. */
fun openUrl(ctx: Context, url: String): Boolean = try {
    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    true
} catch (e: ActivityNotFoundException) {
    false
}

/** A WhatsApp chat with [number] (digits, country code first) and [text] typed in. */
fun Context.openWa(number: String, text: String): Boolean =
    openUrl(this, "https://wa.me/${number.filter { it.isDigit() }}?text=${Uri.encode(text)}")

/** The system share sheet for plain [text]. */
fun shareText(ctx: Context, text: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    ctx.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
