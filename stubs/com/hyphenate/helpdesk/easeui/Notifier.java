// Stand-in for the customer-service SDK's notifier: posts a status bar notification for a message
// received while none of the pushed activities is shown.
package com.hyphenate.helpdesk.easeui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.Message;

public class Notifier {
    private static final String CHANNEL_ID = "chat_messages";
    private static final int NOTIFICATION_ID = 0x4858;
    Context context;
    private NotificationInfoProvider infoProvider;

    public interface NotificationInfoProvider {
        String getDisplayedText(Message message);

        String getLatestText(Message message, int fromUsersNum, int messageNum);

        String getTitle(Message message);

        int getSmallIcon(Message message);

        Intent getLaunchIntent(Message message);
    }

    public void setNotificationInfoProvider(NotificationInfoProvider provider) {
        infoProvider = provider;
    }

    /** Title and icon default to the app's when the provider gives null or 0. */
    public void notify(Message message) {
        if (context == null || infoProvider == null || UIProvider.getInstance().hasVisibleActivity()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        ApplicationInfo app = context.getApplicationInfo();
        String title = infoProvider.getTitle(message);
        int icon = infoProvider.getSmallIcon(message);
        String text = infoProvider.getDisplayedText(message);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : app.icon != 0 ? app.icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title != null ? title : context.getPackageManager().getApplicationLabel(app))
                .setContentText(text)
                .setTicker(text)
                .setAutoCancel(true);
        Intent intent = infoProvider.getLaunchIntent(message);
        if (intent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
