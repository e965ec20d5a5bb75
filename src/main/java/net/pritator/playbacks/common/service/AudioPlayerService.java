/*
 * Streams one audio URL at a time through an ExoPlayer instance inside a bound Android service,
 * holding a Wi-Fi lock and audio focus while it plays. Clients bind through LocalBinder, call
 * setMediaPlayer (or setMediaPlayerMp3) to prepare a URL, and then drive play, pause, seek and
 * stop. Each prepare ends with requestForAudioFocus, which is what actually starts playback, at
 * the stored resume point mCurrentPosition. Player callbacks and focus changes keep the shared
 * PlayerManager singleton's playback id, audio state and completion state in step. The UI is told
 * about changes through local broadcasts such as "prepare", "total_duration", "stop" and
 * "audio_focus_loss".
 */
package net.pritator.playbacks.common.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.manager.PlayerManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.util.NetworkUtil;
import net.pritator.playbacks.fcm.PlaybackMessagingService;

public class AudioPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener, Player.EventListener {
    // notification variables
    private static final String NOTIFICATION_CHANNEL_ID = "10001";
    private static String NOTIFICATION_CHANNEL_NAME = "Playing_notification";
    /**
     * One id for every notify call and for startForeground, so each new post replaces the previous
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    // media player variables
    private final IBinder mBinder = new LocalBinder();
    private MediaPlayer mMediaPlayer;
    // used to pause/resume MediaPlayer
    private int mCurrentPosition;
    /**
     * Mirrors the last value passed to setPlayPause, that is, whether play was requested, not
     * whether sound is audible; isMediaPlayerPlaying combines it with the system's music-active
     * check.
     */
    private boolean isPlaying = false;
    /**
     * Null until the first requestForAudioFocus, so giveUpAudioFocus and isMediaPlayerPlaying
     * treat null as focus never having been requested.
     */
    private AudioManager mAudioManager;
    private String mPlaybackId;
    /**
     * Created in initMusicPlayer, which onCreate runs, and passed to every data source factory
     * built for a new URL.
     */
    private DefaultBandwidthMeter BANDWIDTH_METER;
    /**
     * Not reference counted, so the repeated acquire calls in initMusicPlayer and setMediaPlayer
     * amount to one hold, and the single release in releaseMediaPlayer frees it.
     */
    private WifiManager.WifiLock mWifiLock;
    /**
     * True from player setup or end of track until the player reports STATE_READY; onPlayerError
     * broadcasts buffering only while this is false, so at most one such broadcast is sent between
     * READY states.
     */
    boolean isBufferStarted;
    private SimpleExoPlayer exoPlayer;
    private DefaultDataSourceFactory dataSourceFactory;
    private MediaSource mediaSource;
    /**
     * When true, it blocks duration capture in onTracksChanged and enables the extra .mp4 retry in
     * onPlayerStateChanged; requestForAudioFocus clears it.
     */
    private boolean isNetworkLoss;
    /**
     * Set together with realDurationMillis by setTotalDuration; until then getTotalDuration
     * reports 0.
     */
    private boolean isDurationSet;
    private long realDurationMillis;
    private boolean isPlayerError;
    /**
     * Limits onPlayerStateChanged to one automatic retry per IDLE episode; cleared when a new
     * source is prepared, before a focus-driven retry, and on STATE_READY.
     */
    private boolean isRetried;
    /**
     * URL of the last prepared media, sent along with buffering broadcasts and checked for ".mp4"
     * in the retry logic.
     */
    String path_url;

    @Override
    public void onCreate() {
        super.onCreate();
        // Builds the player as soon as the service exists, so a bound client can prepare media
        // straight away.
        initMusicPlayer();
    }

    //The system calls this method when another component, such as an activity, requests that the service be started, by calling startService(). Once it executes, the service is started and can run in the background indefinitely. If you implement this, it is your responsibility to stop the service when its work is done, by calling stopSelf() or stopService(). (If you only want to provide binding, you don't need to implement this method.)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service if it is killed; the start intent itself is
        // ignored because all work arrives through the binder.
        return START_STICKY;
    }

    //Player Initialization
    private void initMusicPlayer() {
        // Resetting this here means an error before the first READY state sends no buffering
        // broadcast.
        isBufferStarted = true;
        // Only the first call, or the first after releaseMediaPlayer, builds the player and takes
        // the Wi-Fi lock; later calls only pause the existing player so it can be re-prepared.
        if (exoPlayer == null) {
            BANDWIDTH_METER = new DefaultBandwidthMeter();
            ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            exoPlayer = new SimpleExoPlayer.Builder(getApplicationContext()).setTrackSelector(trackSelector).build();
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // WIFI_MODE_FULL keeps the Wi-Fi radio active while the screen is off, so the stream
            // keeps loading in the background.
            mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "playerlock");
            mWifiLock.setReferenceCounted(false);
            mWifiLock.acquire();
            // Routes the player's state, track and error events into onPlayerStateChanged,
            // onTracksChanged and onPlayerError below.
            exoPlayer.addListener(this);
        }else {
            setPlayPause(false);
        }
    }

    /**
     * Returns the current player for a UI to attach to; after releaseMediaPlayer or onDestroy it
     * returns null.
     */
    public SimpleExoPlayer getPlayerInstance() {
        if(exoPlayer == null) {
            playOrPauseMediaPlayer();
        }
        return exoPlayer;
    }

    /**
     * All play and pause requests pass through here so isPlaying stays equal to the player's
     * play-when-ready flag; exoPlayer must be non-null.
     */
    private void setPlayPause(boolean playWhenReady) {
        isPlaying = playWhenReady;
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resumes only when the player exists, is not already playing, and PlayerManager
                // still reports audio as active; seeking to the player's own position first makes
                // it continue from where it stopped.
                if (exoPlayer != null && !isMediaPlayerPlaying() && PlayerManager.getInstance().getAudioState()) {
                    PlayerManager.getInstance().setAudioState(true);
                    exoPlayer.seekTo(exoPlayer.getCurrentPosition());
                    setPlayPause(true);
                }
                break;
            // On a temporary loss it pauses, marks audio inactive in PlayerManager and broadcasts
            // audio_focus_loss so listeners can reflect the pause.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isMediaPlayerPlaying()) {
                    setPlayPause(false);
                }
                PlayerManager.getInstance().setAudioState(false);
                LocalBroadcastManager.getInstance(AudioPlayerService.this).sendBroadcast(new Intent("audio_focus_loss"));
                break;
            // Ducking and permanent loss change nothing; playback continues as it was.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                break;
        }
    }

    /**
     * Swaps in a new URL without comparing playback ids and without resetting mCurrentPosition, so
     * the focus request at the end seeks the new media to the old resume point. It needs an
     * existing player: with a null one, prepare throws and the catch below only logs it.
     */
    public void setMediaPlayerMp3(String path_url, String mPlaybackId) {
        Log.v("buffer1235678910", mCurrentPosition + "");
        if (exoPlayer != null) {
            // stop(true) resets the player and drops the previous media, so prepare starts from a
            // clean state.
            exoPlayer.stop(true);
        }
        this.path_url = path_url;
        this.mPlaybackId = mPlaybackId;
        try {
            // Measures bandwidth during playback. Can be null if not required.
            // Produces DataSource instances through which media data is loaded.
            Uri dataUri = Uri.parse(path_url);
            dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(),
                    Util.getUserAgent(getApplicationContext(), getApplicationContext().getString(R.string.app_name)), BANDWIDTH_METER);
            // ProgressiveMediaSource treats the URL as a single plain media file rather than an
            // adaptive stream manifest.
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(dataUri));
            isRetried = false;
            exoPlayer.prepare(mediaSource);
            // Announces a new duration; listeners read the value from getTotalDuration, which
            // stays 0 until onTracksChanged stores it.
            LocalBroadcastManager.getInstance(AudioPlayerService.this).sendBroadcast(new Intent("total_duration"));
            requestForAudioFocus();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the service into a stopped, completed state for a new playback id without loading any
     * media. The id check ignores case, so "abc" and "ABC" count as the same recording and only
     * trigger a total_duration broadcast.
     */
    public void setMediaPlayer1(String playbackId) {
        if (!playbackId.equalsIgnoreCase(PlayerManager.getInstance().getPlaybackId())) {
            this.mPlaybackId = playbackId;
            try {
                //Stopping the Media Player
                isBufferStarted = true;
                mCurrentPosition = 0;
                // Completion is flagged and the new id recorded before the stop broadcast, so
                // receivers see the updated PlayerManager state.
                PlayerManager.getInstance().setAudioCompleteState(true);
                setPlayPause( false);
                PlayerManager.getInstance().setPlaybackId(mPlaybackId);
                LocalBroadcastManager.getInstance(AudioPlayerService.this).sendBroadcast(new Intent("stop"));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LocalBroadcastManager.getInstance(AudioPlayerService.this).sendBroadcast(new Intent("total_duration"));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients receive LocalBinder, which works only in the same process because it
        // hands out the service object itself.
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Removes the notification first, then abandons focus so other apps can play, then
        // releases the player and the Wi-Fi lock.
        hideForeground();
        giveUpAudioFocus();
        releaseMediaPlayer();
        super.onDestroy();
    }

    private void giveUpAudioFocus() {
        // Skipped when focus was never requested.
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
        }
    }

    public void requestForAudioFocus() {
        //Request audio focus for playback
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Uses the stream-based focus request; a granted request is one of only two places, with
        // the focus-gain callback, that start playback.
        int result = mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // The player must exist before this call: this log reads exoPlayer ahead of the null check
        // below.
        Log.d("buffervalie", mCurrentPosition + "DURATION:" + exoPlayer.getCurrentPosition());
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && exoPlayer != null) {
            if(isNetworkLoss) {
                isNetworkLoss = false;
            }
            // A player that an error left idle loads its media again, with a retry of its own.
            if (exoPlayer.getPlaybackState() == Player.STATE_IDLE && exoPlayer.getPlayerError() != null) {
                isRetried = false;
                exoPlayer.retry();
            }
            // Seeks to the stored resume point: 0 after setMediaPlayer, or 42000 after
            // forwardAudioToCurrentPosition(42000), so playback continues at 42 s.
            // mCurrentPosition follows the player only when getCurrentDuration polls it or a seek
            // or setCurrentPosition sets it, so a pause that was never polled resumes from the
            // last recorded value.
            exoPlayer.seekTo(mCurrentPosition);
            setPlayPause(true);
        }
    }

    /**
     * Pauses and abandons focus but keeps the player and its media, so a later
     * requestForAudioFocus resumes.
     */
    public void stopMediaPlayer() {
        if (exoPlayer != null) {
            setPlayPause(false);
            giveUpAudioFocus();
        }
    }

    public void releaseMediaPlayer() {
        // mWifiLock is created in initMusicPlayer, which onCreate runs, so it exists here; it is
        // freed before the player is torn down.
        if(mWifiLock.isHeld()) {
            mWifiLock.release();
        }
        if (exoPlayer != null) {
            setPlayPause(false);
            exoPlayer.release();
            // With exoPlayer null, the guarded methods become no-ops until setMediaPlayer rebuilds
            // a player through initMusicPlayer.
            exoPlayer = null;
        }
    }

    public void playOrPauseMediaPlayer() {
        if (exoPlayer != null) {
            // Decides on ExoPlayer's own isPlaying; resuming goes through the focus request, so
            // focus is held before audio starts.
            if (exoPlayer.isPlaying()) {
                setPlayPause(false);
            } else {
                requestForAudioFocus();
            }
        }
    }

    public boolean isMediaPlayerPlaying() {
        // mAudioManager.isMusicActive is device-wide, so music from another app also satisfies
        // that part of the check.
        return (exoPlayer != null && mAudioManager != null && isPlaying && mAudioManager.isMusicActive());
    }

    private void setTotalDuration(long duration) {
        realDurationMillis = duration;
        isDurationSet = true;
    }

    public long getTotalDuration() {
        // Maps an unknown duration to 0: ExoPlayer reports C.TIME_UNSET, a negative value, while
        // the duration is not yet known, and nothing is stored before onTracksChanged.
        if (exoPlayer == null || !isDurationSet || realDurationMillis<=0) {
            return 0;
        } else {
            return realDurationMillis;
        }
    }

    /**
     * Polls the player position in milliseconds, narrows it to int and stores it as the resume
     * point that requestForAudioFocus seeks to; with no player both are 0.
     */
    public int getCurrentDuration() {
        if (exoPlayer != null) {
            if(exoPlayer.getCurrentPosition() > mCurrentPosition) {
                mCurrentPosition = (int)exoPlayer.getCurrentPosition();
            } else {
                mCurrentPosition = (int)exoPlayer.getCurrentPosition();
            }
        } else {
            mCurrentPosition = 0;
        }
        return mCurrentPosition;
    }

    public void setMediaPlayer(String path_url, String playbackId) {
        // Main entry for loading a recording. If the id matches PlayerManager's current one,
        // ignoring case, nothing is reloaded and only total_duration is broadcast.
        if (!playbackId.equalsIgnoreCase(PlayerManager.getInstance().getPlaybackId())) {
            this.path_url = path_url;
            this.mPlaybackId = playbackId;
            // Rebuilds the player after a release, or pauses the existing one before it is
            // re-prepared.
            initMusicPlayer();
            try {
                // Acquiring again is harmless because the lock is not reference counted.
                mWifiLock.acquire();
                mCurrentPosition = 0;
                // Measures bandwidth during playback. Can be null if not required.
                // Produces DataSource instances through which media data is loaded.
                Uri dataUri = Uri.parse(path_url);
                dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(),
                        Util.getUserAgent(getApplicationContext(), getApplicationContext().getString(R.string.app_name)), BANDWIDTH_METER);
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(dataUri));
                isRetried = false;
                exoPlayer.prepare(mediaSource);
                // PlayerManager is updated only after prepare succeeds; if parsing or preparing
                // throws, the old id remains, so a later call with the same id is not skipped.
                PlayerManager.getInstance().setPlaybackId(mPlaybackId);
                PlayerManager.getInstance().setRecordingUrl(path_url);
                PlayerManager.getInstance().setAudioState(true);
                // The prepare broadcast goes out before the focus request that starts playback.
                LocalBroadcastManager.getInstance(AudioPlayerService.this).sendBroadcast(new Intent("prepare"));
                requestForAudioFocus();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LocalBroadcastManager.getInstance(AudioPlayerService.this).sendBroadcast(new Intent("total_duration"));
        }
    }

    /**
     * Stores the target as the resume point before seeking, so a later focus request returns to
     * the same place. With no player the seek throws and is only logged, but the stored position
     * remains.
     */
    public void forwardAudioToCurrentPosition(int currentPosition) {
        try {
            mCurrentPosition = currentPosition;
            exoPlayer.seekTo(mCurrentPosition);
        } catch (IllegalStateException ex) {

            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideForeground() {
        // Removes the notification and calls stopSelf; while clients are still bound, Android
        // keeps the service alive until they unbind.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Captures the duration while the player is still loading; if it is unknown at this
        // moment, getTotalDuration keeps returning 0.
        if (exoPlayer.isLoading()) {
            if (!isNetworkLoss) {
                isNetworkLoss = false;
                setTotalDuration(exoPlayer.getDuration());
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // At the end of media it resets the resume point to 0 so the next play starts over, flags
        // completion in PlayerManager and broadcasts stop.
        if(playbackState == Player.STATE_ENDED) {
            isBufferStarted = true;
            mCurrentPosition = 0;
            PlayerManager.getInstance().setAudioCompleteState(true);
            setPlayPause(false);
            LocalBroadcastManager.getInstance(AudioPlayerService.this).sendBroadcast(new Intent("stop"));
        }else if(playbackState != Player.STATE_IDLE && playbackState != Player.STATE_BUFFERING) {
            // READY clears the buffering and retry flags, so a later error or IDLE state gets a
            // fresh broadcast and a fresh retry.
            if(playbackState == Player.STATE_READY) {
                isBufferStarted = false;
                isRetried = false;
            }
        } else {

            // Reached for IDLE and BUFFERING; one retry is issued on IDLE until the player next
            // reaches STATE_READY; for .mp4 urls after a network loss a second retry is made and
            // the flag cleared.
            if (playbackState == Player.STATE_IDLE && !isRetried) {
                isRetried = true;
                exoPlayer.retry();
            }
            if (path_url != null && path_url.contains(".mp4") && playbackState == Player.STATE_IDLE && isNetworkLoss) {
                exoPlayer.retry();
                isNetworkLoss = false;
                System.out.println("AUDIO PLAYER STATE::" + playWhenReady);
            }
        }
        // For every state, PlayerManager's audio state follows the playWhenReady value reported by
        // this callback.
        if(playWhenReady) {
            PlayerManager.getInstance().setAudioCompleteState(false);
            PlayerManager.getInstance().setAudioState(true);
        } else {
            PlayerManager.getInstance().setAudioState(false);
        }

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Sends at most one buffering broadcast until the player next reaches READY, carrying the
        // URL that was playing.
        if(!isBufferStarted) {
            isBufferStarted = true;
            Intent intent = new Intent("message-id");
            intent.putExtra("buffering", "true");
            intent.putExtra("mRecordingUrl", path_url);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
        // stop playback when there is no network connection
        if (!NetworkUtil.isAvailable(getApplicationContext())) {
            LocalBroadcastManager.getInstance(AudioPlayerService.this).sendBroadcast(new Intent("stop"));
            isPlayerError = false;
        }
    }

    /**
     * Promotes the service to the foreground so playback survives in the background; tapping the
     * notification opens HomeActivity.
     */
    public void startForeground() {
        Notification notification = getCompactNotification();
        startForeground(NOTIFICATION_ID, notification);
    }

    private Notification getCompactNotification() {
        NotificationCompat.Builder builder;
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.app_icon);
        Intent notificationIntent = new Intent(AudioPlayerService.this, HomeActivity.class);
        notificationIntent.putExtra("meeting_recorder", false);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and replaces its
        // extras on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(AudioPlayerService.this, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // API 26 and later require a channel: the builder first takes PlaybackMessagingService's
        // channel id, then setChannelId switches it to the low-importance channel created here,
        // which the posted notification uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder1 = new Notification.Builder(AudioPlayerService.this, PlaybackMessagingService.getNotificationChannel(this).getId());
            builder1.setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setStyle(new Notification.BigTextStyle().bigText(getResources().getString(R.string.app_name)))
                    .setContentText(getResources().getString(R.string.app_name));
            String CHANNEL_ID = "10001";// The id of the channel.
            CharSequence name = "Playing_notification";
            NotificationManager notificationManager = (NotificationManager) AudioPlayerService.this.getSystemService(NOTIFICATION_SERVICE);
            builder1.setSmallIcon(R.drawable.icn_status_bar_notification);
            builder1.setLargeIcon(icon);
            builder1.setContentIntent(pendingIntent);
            // Low importance shows the notification without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            builder1.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(mChannel);
            // Posts the notification, then returns a second build of the same builder;
            // startForeground posts that under the same id, so one notification shows.
            notificationManager.notify(NOTIFICATION_ID, builder1.build());
            return builder1.build();
        }else {
            builder = new NotificationCompat.Builder(AudioPlayerService.this);
            builder.setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.app_name)))
                    .setContentText(getResources().getString(R.string.app_name));
            NotificationManager notificationManager = (NotificationManager) AudioPlayerService.this.getSystemService(NOTIFICATION_SERVICE);
            builder.setLargeIcon(icon);
            builder.setContentIntent(pendingIntent);
            // Below Lollipop the full app icon serves as the small icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.icn_status_bar_notification);
            } else {
                builder.setSmallIcon(R.mipmap.app_icon);
            }
            notificationManager.notify(NOTIFICATION_ID, builder.build());
            return builder.build();
        }
    }

    /**
     * Changes the resume point without seeking; it takes effect at the next requestForAudioFocus.
     */
    public void setCurrentPosition(int curpos){
        this.mCurrentPosition=curpos;
    }

    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }
}
