/*
 * Handles the delete and keep actions of a playback push notification. Each intent carries the
 * playback id in "pn_id", which doubles as the notification id. The handler records which action
 * was last taken in PreferenceManager, then either just cancels the notification or passes the id
 * to keepPlayback. keepPlayback cancels the notification and posts a keep request, building the
 * URL from the decrypted config entry that matches the user's region.
 */
package net.pritator.playbacks.fcm.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.dto.Config;
import net.pritator.playbacks.common.dto.ConfigList;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.Constants;
import net.pritator.playbacks.common.util.NetworkUtil;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.interactor.PlaybackListInteractorImpl;

/**
 * Service for Keep Or Delete action
 */
public class PushNotificationKeepService extends IntentService implements Constants.PushNotificationBundleKeys, Constants.PushNotificationKeys {

    public PushNotificationKeepService() {
        super(PushNotificationKeepService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The id must be a decimal number, because both branches parse it with Long.valueOf; any
        // action other than "delete_playback" (compared ignoring case) is treated as keep.
        String pId = intent.getStringExtra("pn_id");
        //Check delete action
        if (intent.getAction().equalsIgnoreCase("delete_playback")) {
            PreferenceManager.getInstance(this).setNotificationLastEvent("last_event_delete");
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // intValue keeps only the low 32 bits, so an id of 4294967301 (2^32 + 5) cancels
            // notification 5; this must match the id the notification was posted with.
            notificationManager.cancel(Long.valueOf(pId).intValue());
        } else { //Keep playback if not delete
            PreferenceManager.getInstance(this).setNotificationLastEvent("last_event_keep");
            keepPlayback(pId);
        }
    }

    /**
     * Makes service call for playback keep
     * @param id The playback id
     */
    private void keepPlayback(String id) {
        // Without a network the method returns early, so the notification stays visible and no
        // request is sent, even though the keep event has already been stored.
        if (!NetworkUtil.isAvailable(this)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(Long.valueOf(id).intValue());
        // The keep path contains the placeholder "@playbackId", which is swapped for the raw id
        // string after the region base URL is prefixed.
        String url = getKeepUrl(getString(R.string.keep_url)).replace("@playbackId", id);
        final PlaybackListInteractorImpl playbackListInteractor = new PlaybackListInteractorImpl();
        // The request is queued under the tag "keepTag", and this service does nothing further
        // with the result.
        playbackListInteractor.keepPlayback(this, url, new APIResponseListener<PlaybackItem>() {
            @Override
            public void onSuccessResponse(PlaybackItem response) {

            }

            @Override
            public void onResponseFailure(String errorMessage) {

            }
        }, "keepTag");
    }

    /**
     * Finds the keep url
     * @param path The keep path
     * @return returns the url
     */
    private String getKeepUrl(String path) {
        // Stays empty when no config region matches the user's region or the config cannot be
        // parsed.
        String keepUrl = "";
        PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
        //Read the content of the file
        String fileContent = CommonUtil.createDecrypteFile(this);
        //Trim empty spaces from beginning and end of the content
        fileContent = fileContent.trim();
        ObjectMapper mapper = new ObjectMapper();
        try {
            //Get the config list items
            ConfigList configArray = mapper.readValue(fileContent, ConfigList.class);
            // The first config whose regionName equals the stored user region, ignoring case,
            // wins; its base URL is passed through CommonUtil.getBaseUrl and then joined to the
            // path with "/".
            for (Config config : configArray) {
                if (config.regionName.equalsIgnoreCase(preferenceManager.getUserRegion())) {
                    keepUrl = CommonUtil.getBaseUrl(config.baseUrl) + "/" + path;
                    break;
                }
            }
        } catch (IOException e) {
            // A parse failure is only logged, and the empty default is returned.
            e.printStackTrace();
        }
        return keepUrl;
    }
}
