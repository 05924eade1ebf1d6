// Stand-in for the support library's NotificationManagerCompat (shrunk name ao): a(Context) then a()
// answer whether the app's notifications are enabled.
package android.support.v4.b;

import android.app.NotificationManager;
import android.content.Context;

public class ao {

    private final NotificationManager manager;

    private ao(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static ao a(Context context) {
        return new ao(context);
    }

    public boolean a() {
        return manager.areNotificationsEnabled();
    }
}
