/*
 * Feeds push messages straight into the app's messaging service and checks the notifications it
 * posts, their actions, and what tapping each action does. push builds a RemoteMessage from key
 * and value pairs; tap reads the service intent saved in an action's PendingIntent and runs
 * PushNotificationKeepService with it; the server's request log shows whether a keep call went
 * out. The numeric id at the end of the details path becomes the notification id, so the path
 * /playbacks/7001 is looked up as notification 7001. The last test writes a new token into
 * Firebase's own token store by reflection and checks that a later launch registers a new device
 * with it.
 */
package net.pritator.playbacks.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.fcm.service.PushNotificationKeepService;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.player.ui.RecordingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages post a notification whose actions keep a playback or dismiss it; a new push token is registered. */
public class PushTest extends AppTestBase {
    /**
     * The request line the server logs when Keep is tapped for playback 7001.
     */
    private static final String KEEP = "PUT /usa/playbacks/7001/keep";

    private HomeActivity loggedIn() throws InterruptedException {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "push@example.com", "push-pass");
        return toRecordings(login);
    }

    /** The server's push message, as Firebase hands it to the app's messaging service. */
    private void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("playbacks-stub@fcm.googleapis.com");
        // Data comes as alternating keys and values, so an even number of arguments is expected.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // setupService creates the service and runs its onCreate, and then the message is
        // delivered to it the way Firebase would deliver it.
        Robolectric.setupService(PlaybackMessagingService.class).onMessageReceived(message.build());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private List<String> actions(Notification notification) {
        List<String> titles = new ArrayList<>();
        // The titles keep the order in which the actions were added to the notification.
        for (Notification.Action action : notification.actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    /** Taps a notification action: the device starts the service its intent names. */
    private void tap(Notification.Action action) {
        // getSavedIntent returns the intent the PendingIntent wraps; it must name the keep
        // service, which is then created and handed that intent directly.
        Intent intent = shadowOf(action.actionIntent).getSavedIntent();
        assertEquals(PushNotificationKeepService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(PushNotificationKeepService.class, intent).create().handleIntent();
        settle();
    }

    @Test
    public void keepOnAPlaybackPushKeepsItOnTheServerAndTappingOpensTheRecordings() throws Exception {
        loggedIn();
        push("category", "PLAYBACKS_CATEGORY", "message", "Your playback expires soon", "playback_details", "/playbacks/7001");
        // Id 7001, taken from the playback details path, is the notification id.
        Notification notification = notifications().getNotification(7001);
        assertEquals("pritator", notification.getChannelId());
        assertEquals("Your playback expires soon", notification.extras.getString(Notification.EXTRA_TEXT));
        // Cancel comes first and Keep second, so actions[1] below is Keep.
        assertEquals(List.of(text(R.string.cancel), text(R.string.keep)), actions(notification));

        tap(notification.actions[1]);
        // Keep sends a PUT for the playback and then removes the notification.
        waitUntil(() -> server.requests().contains(KEEP));
        assertNull(notifications().getNotification(7001));

        // The notification itself opens the app on the recordings.
        PendingIntent open = notification.contentIntent;
        // The content intent starts a new HomeActivity, which shows the recordings and leaves
        // last_event_delete as the last event.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(open).getSavedIntent()).setup().get();
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        assertEquals("last_event_delete", PreferenceManager.getInstance(home).getNotificationLastEvent());
    }

    @Test
    public void aRecordingPushOffersOkOnlyAndNeitherItNorKeepOfflineCallsTheServer() throws Exception {
        HomeActivity home = loggedIn();
        push("category", "RECORDINGS_CATEGORY", "message", "New recording", "recording_details", "/recordings/7002");
        Notification recording = notifications().getNotification(7002);
        // A recording notification has a single OK action, which dismisses it.
        assertEquals(List.of(text(R.string.ok_text)), actions(recording));
        tap(recording.actions[0]);
        assertNull(notifications().getNotification(7002));
        assertEquals("last_event_delete", PreferenceManager.getInstance(home).getNotificationLastEvent());

        // Without a network, Keep leaves the notification up and sends nothing.
        push("category", "PLAYBACKS_CATEGORY", "message", "Keep?", "playback_details", "/playbacks/7001");
        // Clearing the active network makes Keep stop before any request, so the notification
        // stays and the last event is last_event_keep.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(notifications().getNotification(7001).actions[1]);
        assertNotNull(notifications().getNotification(7001));
        assertEquals("last_event_keep", PreferenceManager.getInstance(home).getNotificationLastEvent());
        // There must be no PUT at all and no call that names recording 7002.
        assertFalse(server.requests().stream().anyMatch(call -> call.startsWith("PUT ") || call.contains("7002")));
    }

    @Test
    public void aPushWithoutANumericIdPostsNothing() throws Exception {
        loggedIn();
        // A non-numeric id, or nothing after the slash, throws NumberFormatException out of
        // onMessageReceived, and a message with no details key throws NullPointerException; none
        // of them posts a notification.
        assertThrows(NumberFormatException.class, () -> push("category", "PLAYBACKS_CATEGORY", "message", "Keep?", "playback_details", "/playbacks/p1"));
        assertThrows(NumberFormatException.class, () -> push("category", "RECORDINGS_CATEGORY", "message", "New", "recording_details", "/recordings/"));
        assertThrows(NullPointerException.class, () -> push("category", "RECORDINGS_CATEGORY", "message", "New"));
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    /**
     * Firebase on the device issues a new token for the app's "secondary" Firebase app: it stores
     * the token where FirebaseMessaging.getToken finds it, then tells the messaging service.
     */
    private void firebaseIssuesToken(String token) throws Exception {
        FirebaseApp app = FirebaseApp.getInstance("secondary");
        // The getInstance overload that takes a FirebaseApp is reached by reflection to get the
        // messaging instance for the secondary app.
        Method getInstance = FirebaseMessaging.class.getDeclaredMethod("getInstance", FirebaseApp.class);
        getInstance.setAccessible(true);
        FirebaseMessaging messaging = (FirebaseMessaging) getInstance.invoke(null, app);
        Field store = FirebaseMessaging.class.getDeclaredField("store");
        store.setAccessible(true);
        Method subtype = FirebaseMessaging.class.getDeclaredMethod("getSubtype");
        subtype.setAccessible(true);
        Field metadata = FirebaseMessaging.class.getDeclaredField("metadata");
        metadata.setAccessible(true);
        Method appVersion = metadata.getType().getDeclaredMethod("getAppVersionCode");
        appVersion.setAccessible(true);
        Method senderId = metadata.getType().getDeclaredMethod("getDefaultSenderId", FirebaseApp.class);
        senderId.setAccessible(true);
        Method save = store.getType().getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        // The store and the sender-id method are used statically (null receiver), while the app
        // version is read from this instance's metadata.
        save.invoke(store.get(null), subtype.invoke(messaging), senderId.invoke(null, app), token,
                appVersion.invoke(metadata.get(messaging)));
        // The service is told only after the token has been written to the store.
        Robolectric.setupService(PlaybackMessagingService.class).onNewToken(token);
    }

    @Test
    public void aNewPushTokenIsRegisteredAtTheNextProfileLoad() throws Exception {
        HomeActivity home = loggedIn();
        // The first login registers one device with the server.
        waitUntil(() -> server.devices().size() == 1);
        String device = PreferenceManager.getInstance(home).getDeviceId();
        // A known device with no new token is not registered again.
        waitUntil(() -> shown(launch()) instanceof RecordingsFragment);
        // A second launch with no new token sends no second POST, so the count stays at 1.
        assertEquals(1, server.requests().stream().filter(call -> call.equals("POST /usa/users/u7/devices")).count());

        firebaseIssuesToken("token-2");
        waitUntil(() -> "token-2".equals(PreferenceManager.getInstance(home).getDeviceToken()));
        // The new token is saved and the refresh flag is set; registration waits for the next
        // launch's profile load.
        assertTrue(PreferenceManager.getInstance(home).isTokenRefresh());
        waitUntil(() -> shown(launch()) instanceof RecordingsFragment);
        // The next launch registers the new token, clears the flag and stores a different device
        // id.
        waitUntil(() -> server.devices().values().stream().anyMatch(d -> "token-2".equals(d.path("token").asText())));
        assertFalse(PreferenceManager.getInstance(home).isTokenRefresh());
        assertFalse(device.equals(PreferenceManager.getInstance(home).getDeviceId()));
    }
}
