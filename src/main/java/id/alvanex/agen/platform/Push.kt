package id.alvanex.agen.platform

import android.app.NotificationManager
import android.os.Build
import id.alvanex.agen.SinarApp

/** Push notifications: the "kabar" channel that transaction, balance and notice messages use. */
object Push {
    fun init(app: SinarApp) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = Api26Calls.m()
        Api26Calls.m(channel)
        app.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }
}
