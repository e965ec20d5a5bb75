/*
 * Posts a notification whose tap opens HomeActivity with the meeting_recorder extra set to true.
 * The large icon comes from the app_icon mipmap, which is cast to BitmapDrawable and so must be a
 * bitmap resource. On API 26 and above the notification is built on the channel returned by
 * PlaybackMessagingService.getNotificationChannel. Below that, NotificationCompat is used with
 * high priority, because those versions take importance from the notification itself rather than
 * from a channel.
 */
package net.pritator.playbacks.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.fcm.PlaybackMessagingService;

public class NotificationUtil {

    public static void DisplayNotificationWhenOutOfStorage(Context context, String text, int notification_id)
    {
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.app_icon);
        Bitmap largeIcon = drawable.getBitmap();
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("meeting_recorder",true);
        // CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity, finishing any activities above
        // it and delivering the intent through onNewIntent instead of creating a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // notification_id doubles as the request code, so each id gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notification_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new  Notification.Builder(context, PlaybackMessagingService.getNotificationChannel(context).getId());

            builder.setContentTitle(context.getString(R.string.app_name));
            // Auto-cancel removes the notification once it is tapped.
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_ALL).setDefaults(Notification.DEFAULT_ALL);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setStyle(new Notification.BigTextStyle().bigText(text)).setContentText(text);
            final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder.setSmallIcon(R.drawable.icn_status_bar_notification);
            builder.setLargeIcon(largeIcon);
            builder.setContentIntent(pendingIntent);
            // Posting again with the same notification_id replaces the earlier notification rather
            // than adding a second one.
            mNotificationManager.notify(notification_id, builder.build());
        }
        else {
            NotificationCompat.Builder builder = new  NotificationCompat.Builder(context);
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setAutoCancel(true);
            builder.setPriority(Notification.PRIORITY_HIGH);

            builder.setDefaults(Notification.DEFAULT_ALL);

            builder.setStyle(new  NotificationCompat.BigTextStyle().bigText(text)).setContentText(text);
            final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder.setSmallIcon(R.drawable.icn_status_bar_notification);
            builder.setLargeIcon(largeIcon);
            builder.setContentIntent(pendingIntent);
            mNotificationManager.notify(notification_id, builder.build());
        }
    }
}
