package id.alvanex.agen.platform;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Paint;
import android.os.StrictMode;
import android.text.StaticLayout;

/**
 * NotificationChannel, detectUnbufferedIo, setJustificationMode and setFontVariationSettings all
 * need API 26. Keep calls to these helpers behind a matching version check.
 */
public abstract class Api26Calls {
    public static void m_2() {
    }

    public static void m(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void m(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Hasil transaksi, saldo masuk, dan pengumuman gangguan");
    }

    public static void m(StaticLayout.Builder builder, int i) {
        builder.setJustificationMode(i);
    }

    public static void m(Paint paint) {
        // Passing null clears any font variation settings.
        paint.setFontVariationSettings(null);
    }

    public static void m(Paint paint, String str) {
        paint.setFontVariationSettings(str);
    }

    public static NotificationChannel m() {
        // Importance 4 is IMPORTANCE_HIGH, which allows heads-up alerts. Once the channel exists,
        // the app cannot raise its importance.
        return new NotificationChannel("kabar", "Kabar transaksi & saldo", 4);
    }

    public static NotificationChannel m$1(String str) {
        // Importance 3 is IMPORTANCE_DEFAULT. The id must match the one read back by the lookup
        // below.
        return new NotificationChannel("fcm_fallback_notification_channel", str, 3);
    }

    public static NotificationChannel m$1(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel m(String str) {
        return new NotificationChannel("com.google.android.gms.availability", str, 4);
    }

    public static NotificationChannel m(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }
}
