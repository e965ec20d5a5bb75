/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a status-bar
 * notification about a playback or a recording; it also stores refreshed registration tokens in
 * preferences. onMessageReceived chooses the details entry by category, takes its last path
 * segment as a numeric id and hands it to sendNotification. That id serves as the request code of
 * all three pending intents and as the notification id. Tapping the notification opens
 * HomeActivity with the message, category and id as extras, and the action buttons start
 * PushNotificationKeepService with a keep or delete action. From Android O on, every notification
 * uses one channel that is created lazily and cached in a static field.
 */
package net.pritator.playbacks.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.util.Constants;
import net.pritator.playbacks.fcm.service.PushNotificationKeepService;

/**
 * Playback messages service.
 */
public class PlaybackMessagingService extends FirebaseMessagingService
        implements Constants.PushNotificationBundleKeys {

    /**
     * Keys read from the data map of each incoming message.
     */
    private static final String FROM = "from";
    private static final String MESSAGE = "message";
    private static final String CATEGORY = "category";
    private static final String RECORDING_DETAILS = "recording_details";
    private static final String PLAYBACK_DETAILS = "playback_details";
    /**
     * Shared by all calls in the process; set on the first getNotificationChannel call on Android
     * O or later.
     */
    private static NotificationChannel mChannel;


    /**
     * This method called in case of new registration token is generated or registered for first time.
     *
     * @param refreshedToken - Newly generated FCM key
     */
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        // The stored token is fetched for the FirebaseApp registered as "secondary", not taken
        // from the refreshedToken argument; FirebaseApp.getInstance throws if no app by that name
        // has been initialised.
        FirebaseApp app = FirebaseApp.getInstance("secondary");
        Method m = null;
        try {
            // Fetch the token of the secondary FirebaseApp via the non-public getInstance(FirebaseApp)
            m = FirebaseMessaging.class.getDeclaredMethod("getInstance", FirebaseApp.class);
            m.setAccessible(true);
            FirebaseMessaging firebaseMessaging = (FirebaseMessaging) m.invoke(null, app);
            // getToken completes asynchronously; only a successful task sets the refresh flag and
            // saves the token, so a failed task leaves preferences unchanged.
            firebaseMessaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (task.isSuccessful()) {
                        PreferenceManager.getInstance(getApplicationContext()).setTokenRefreshStatus(true);
                        PreferenceManager.getInstance(getApplicationContext()).setDeviceToken(task.getResult());
                    }
                }
            });
        } catch (NoSuchMethodException e) {
            // Reflection failures are only printed, and no token is stored in those cases.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * It will got invoke in case of message received as a DATA bundle.
     *
     * @param remoteMessage FCM remote object
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The message must carry a category and the matching details entry, since a missing value
        // fails on the equals or substring call below.
        Map<String, String> data = remoteMessage.getData();
        String category = data.get(CATEGORY);
        String details;
        // Any category other than PLAYBACKS_CATEGORY is handled as a recording and reads the
        // recording details.
        if (category.equals("PLAYBACKS_CATEGORY")) {
            details = data.get(PLAYBACK_DETAILS);
        } else {
            details = data.get(RECORDING_DETAILS);
        }
        // Example: details "/items/42" gives "42"; a value with no slash gives lastIndexOf -1, so
        // the whole string is kept.
        String id = details.substring(details.lastIndexOf("/") + 1);
        sendNotification(getApplicationContext(), data.get(MESSAGE), id, data.get(CATEGORY), data.get(FROM));
    }

    /**
     * prepare Notification object and display it to status bar.
     *
     * @param message Notification Message
     */
    public static void sendNotification(Context context, String message, String id, String category, String from) {
        // The id must be a decimal number or Long.valueOf throws; the int cast keeps only the low
        // 32 bits, so 4294967338 becomes 42 and can collide with id 42.
        final Integer code = (int) Long.valueOf(id).longValue();
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("pn_message", message);
        intent.putExtra("pn_category", category);
        intent.putExtra("pn_id", id);
        // SINGLE_TOP with CLEAR_TOP reuses a HomeActivity already in the task, clearing activities
        // above it, rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT with the id as request code makes a repeat notification for the same
        // id refresh the extras of the existing pending intent, while different ids keep separate
        // intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, code /* requestCode */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent keepPlaybackIntent = new Intent(context, PushNotificationKeepService.class);
        keepPlaybackIntent.setAction("keep_playback");
        keepPlaybackIntent.putExtra("pn_id", id);
        PendingIntent keepPlaybackPendingIntent = PendingIntent.getService(context, code,
                keepPlaybackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent deletePlaybackIntent = new Intent(context, PushNotificationKeepService.class);
        deletePlaybackIntent.setAction("delete_playback");
        deletePlaybackIntent.putExtra("pn_id", id);
        // The keep and delete intents share the request code but differ in action, so they still
        // resolve to two distinct pending intents.
        PendingIntent deletePlaybackPendingIntent = PendingIntent.getService(context, code,
                deletePlaybackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From O the platform builder is used with the cached channel; older versions use
        // NotificationCompat, whose channel id has no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder = new Notification.Builder(context, getNotificationChannel(context).getId())
                    .setContentTitle(context.getString(R.string.app_name))
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(message))
                    .setContentText(message)
                    .setContentIntent(pendingIntent);
            notificationBuilder
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
            // The app icon resource must decode to a BitmapDrawable for this cast to succeed.
            Bitmap largeIcon = ((BitmapDrawable) context.getResources()
                    .getDrawable(R.mipmap.app_icon)).getBitmap();
            notificationBuilder.setSmallIcon(R.drawable.icn_status_bar_notification);
            notificationBuilder.setLargeIcon(largeIcon);

            // Playback notifications get Cancel, which sends the delete action, and Keep; every
            // other category gets a single OK button that also sends the delete action.
            if (category.equals("PLAYBACKS_CATEGORY")) {
                notificationBuilder
                        .addAction(R.drawable.icn_close, context.getString(R.string.cancel), deletePlaybackPendingIntent)
                        .addAction(R.drawable.icn_keep, context.getString(R.string.keep), keepPlaybackPendingIntent);
            } else {
                notificationBuilder
                        .addAction(R.drawable.icn_tick, context.getString(R.string.ok_text), deletePlaybackPendingIntent);
            }
            // Posting with the same code replaces any earlier notification for that id.
            notificationManager.notify(code, notificationBuilder.build());
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "0")
                    .setContentTitle(context.getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setContentText(message)
                    .setContentIntent(pendingIntent);
            // From Lollipop the status-bar glyph is the small icon and the app icon is the large
            // one; older versions show the app icon as the small icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bitmap largeIcon = ((BitmapDrawable) context.getResources()
                        .getDrawable(R.mipmap.app_icon)).getBitmap();
                notificationBuilder.setSmallIcon(R.drawable.icn_status_bar_notification);
                notificationBuilder.setLargeIcon(largeIcon);
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.app_icon);
            }
            // High priority is set only on this path; from O the channel's IMPORTANCE_HIGH plays
            // that role.
            notificationBuilder
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_HIGH);

            if (category.equals("PLAYBACKS_CATEGORY")) {
                notificationBuilder
                        .addAction(R.drawable.icn_close, context.getString(R.string.cancel), deletePlaybackPendingIntent)
                        .addAction(R.drawable.icn_keep, context.getString(R.string.keep), keepPlaybackPendingIntent);
            } else {
                notificationBuilder
                        .addAction(R.drawable.icn_tick, context.getString(R.string.ok_text), deletePlaybackPendingIntent);
            }
            notificationManager.notify(code, notificationBuilder.build());
        }
    }

    /**
     * Create (once) and return the notification channel; null below Android O.
     *
     * @param context Application's Context
     */
    public static NotificationChannel getNotificationChannel(Context context) {
        // Returns null below O, so callers only use it on the O path; the channel id and name are
        // both "pritator".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mChannel == null) {
                mChannel = new NotificationChannel("pritator", "pritator", NotificationManager.IMPORTANCE_HIGH);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);
            }
            return mChannel;
        } else {
            return null;
        }

    }
}
