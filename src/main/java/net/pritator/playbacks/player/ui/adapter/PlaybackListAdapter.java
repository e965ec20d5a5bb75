/*
 * Binds a RecyclerView list that mixes playback and recording rows, one end-of-list footer, and
 * date section headers. onCreateViewHolder picks a holder from the view type number, and
 * onBindViewHolder fills only item rows, setting their text, visibility, icons and swipe
 * permissions from the PlaybackItem, the PlayerManager playback state and PreferenceManager
 * settings. A meeting row whose id matches the stored upload id starts a background thread on its
 * holder. That thread samples upload progress and posts it to the main thread through the shared
 * Handler, and updateList supplies the final percentage. Opening a swipe keeps a single row open
 * by tracking mOpenedPosition, and clicks are forwarded to OnItemOptionsClickListener.
 */
package net.pritator.playbacks.player.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.util.Date;
import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.dto.BaseItem;
import net.pritator.playbacks.common.dto.RecordingsQueue;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.manager.PlayerManager;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.ContactUtil;
import net.pritator.playbacks.common.util.NotificationUtil;
import net.pritator.playbacks.common.util.TimeUtil;
import net.pritator.playbacks.common.view.ViewType;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.recorder.ui.PushRecordingToQueue;
import net.pritator.playbacks.recorder.uploader.FileUploader;

public class PlaybackListAdapter extends RecyclerViewAdapter<PlaybackItem> implements FileUploader.OnUploadProgress {

    /**
     * onCreateViewHolder writes this just before it builds a holder, and the DaysAndWeekViewHolder
     * constructor reads it to pick its label. Being static, it is shared by every adapter
     * instance, so creation and that read must happen on the same thread with no other holder
     * creation in between.
     */
    private static int viewtypeValue = -1;
    /**
     * Adapter position of the row whose swipe was opened last, or -1 when no row has been opened.
     */
    private int mOpenedPosition = -1;
    private OnItemOptionsClickListener mClickListener;
    /**
     * Static, so each new adapter replaces the query held for all instances.
     */
    private static String mSearchQuery;
    /**
     * Last value passed to updateList. A bind of the uploading row shows it directly once it
     * reaches 98, which is the point where the poller thread stops.
     */
    private long progress;
    /**
     * Written from the poller thread with each sampled progress value.
     */
    private long currentValue;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. Posts
     * from the poller reach the views only if construction happens on the main thread.
     */
    private Handler handler = new Handler();
    private long percentage_uploaded;
    private String recordingId;

    /**
     * One-shot latch for the halfway upload notification. Poller threads set it through
     * claimHalfPercent, and a bind that sees progress at 98 or above clears it. It is volatile so
     * the unsynchronized writes are visible across threads.
     */
    volatile boolean halfPercent = false;

    /**
     * The list goes to the base adapter, and the remaining arguments are stored as fields.
     */
    public PlaybackListAdapter(List<PlaybackItem> playbackItems, OnItemOptionsClickListener clickListener,
                               String searchQuery, long percentage_uploaded, String recordingId) {
        super(playbackItems);
        mClickListener = clickListener;
        mSearchQuery = searchQuery;
        this.percentage_uploaded = percentage_uploaded;
        this.recordingId=recordingId;
    }


    /**
     * Stores the new progress before notifyDataSetChanged. The full rebind that follows interrupts
     * and restarts each visible upload poller and rechecks the 98 threshold against this value.
     * For example, updateList(ctx, 100, id) makes the uploading row show 100% with a full bar.
     */
    public void updateList(Context context, long progress, String recordingId) {

        this.progress = progress;
        System.out.println("UPDATE LIST11::" + this.progress);
        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        pushRecordingToQueue.getRecordingFromPreferenceTemp();
        notifyDataSetChanged();
    }


    /**
     * The view type is saved in the static field before any holder is created, because the header
     * holder reads it in its constructor. All five date header types share one layout and differ
     * only in that label. Any other type falls through to the superclass.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        viewtypeValue = viewType;
        switch (ViewType.valueOf(viewType)) {
            case ITEM:
                return new PlaybackItemHolder(
                        LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.adapter_playback_list, parent, false));
            case END_VIEW:
                return new EndViewHolder(
                        LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.adapter_end_of_playback, parent, false));
            case TODAY:
            case YESTERDAY:
            case THIS_WEEK:
            case THIS_MONTH:
            case OLD:
                return new DaysAndWeekViewHolder(
                        LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.adapter_filter_selection_view, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);

    }

    @Override
    public int getItemViewType(int position) {
        // A null item maps to -999, so onCreateViewHolder and onBindViewHolder both go through
        // ViewType.valueOf with that number.
        BaseItem baseItem = getItemAtPosition(position);
        return baseItem != null ? baseItem.viewType.getValue() : -999;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return 0;
    }


    /**
     * Returns true only when the first queued recording exists, the upload-status preference is
     * on, and its length in whole minutes is at least 10. Integer division makes 599 seconds count
     * as 9 minutes, giving false, while 600 seconds counts as 10 and gives true. When the queue
     * has no entry, the preference is never read.
     */
    private boolean displayLocalNotification(Context context) {
        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
        RecordingsQueue recordingsQueue = pushRecordingToQueue.getRecordingQueue(0);
        long duration = 0;
        boolean status = false;
        if (recordingsQueue != null) {
            duration = recordingsQueue.getSec();


        if (PreferenceManager.getInstance(context).getMeetingRecorderUploadStatus() && duration / 60 >= 10)
            status = true;
        }
        return status;
    }

    /**
     * Synchronized test-and-set. When several pollers sample 50 at once, only one gets true, and
     * later calls return false until a bind at 98 or above clears the flag.
     */
    private synchronized boolean claimHalfPercent() {
        if (halfPercent) {
            return false;
        }
        halfPercent = true;
        return true;
    }

    /**
     * Only ITEM rows are bound here. Header and footer holders set their text once, in their
     * constructors.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (ViewType.valueOf(getItemViewType(position)) == ViewType.ITEM) {

            final PlaybackItemHolder viewHolder = (PlaybackItemHolder) holder;
            final PlaybackItem playbackItem = getItemAtPosition(position);
            Log.d("resultconnected6666fgf", " " + playbackItem.isTemp);
            // Holders are reused, so a row that was swiped open for another item is snapped shut
            // unless this item is the one marked open.
            if (!playbackItem.mIsOpened) {
                viewHolder.mSwipeLayout.close(false, true);
            }
            // Background alternates by raw adapter position: even positions get the light cell
            // color and odd positions the dark one. Header and footer positions count too.
            if (position % 2 == 0) {
                viewHolder.mPlayRecordContainer.setBackgroundColor(ContextCompat.getColor(viewHolder.mPlayRecordContainer.getContext(),
                        R.color.light_table_cell_color));
            } else {
                viewHolder.mPlayRecordContainer.setBackgroundColor(
                        ContextCompat.getColor(viewHolder.mPlayRecordContainer.getContext(),
                        R.color.dark_table_cell_color));
            }
            // Stops the poller left over from this holder's previous bind, so a reused holder
            // stops sampling for another item. Dropping the reference also makes runnables already
            // posted by that thread fail their identity check.
            if (viewHolder.mUploadPoller != null) {
                viewHolder.mUploadPoller.interrupt();
                viewHolder.mUploadPoller = null;
            }
            // Holders are recycled, so every optional view starts hidden here, while the time,
            // and duration start shown. Each branch below then shows only what that item needs.
            viewHolder.mTimeText.setVisibility(View.VISIBLE);
            viewHolder.mRecordingImg.setVisibility(View.GONE);
            viewHolder.mDuration.setVisibility(View.VISIBLE);
            viewHolder.mNowPlayingContainer.setVisibility(View.GONE);
            viewHolder.mExpiresText.setVisibility(View.GONE);
            viewHolder.mUploadText.setVisibility(View.GONE);
            viewHolder.mToFromDetails.setVisibility(View.GONE);
            viewHolder.update_progress.setVisibility(View.GONE);
            viewHolder.mStartHighlightSeparator.setVisibility(View.GONE);
            viewHolder.mEndHighlightSeparator.setVisibility(View.GONE);
            // Rows marked isTemp can't be clicked or swiped. They show zero minutes, the start
            // time when it parses, the name derived from the recorder filename, and an upload
            // status label in place of the now-playing text.
            if (playbackItem.isTemp) {
                viewHolder.mPlayRecordContainer.setClickable(false);
                Log.d("resultconnjhj", " " + playbackItem.getStartTime());
                viewHolder.mSwipeLayout.setLeftSwipeEnabled(false);
                viewHolder.mSwipeLayout.setRightSwipeEnabled(false);
                viewHolder.mNowPlayingText.setCompoundDrawables(null, null, null, null);
                viewHolder.mDuration.setText(viewHolder.mDuration.getContext().getString(R.string.zero_text)
                        + viewHolder.mDuration.getContext().getString(R.string.minute_text));
                Date startDate = CommonUtil.getDate(playbackItem.getStartTime());
                if (startDate != null)
                    viewHolder.mTimeText.setText(
                            CommonUtil.getTimeAndDate(viewHolder.mTimeText.getContext(),
                                    startDate.getTime()));
                else
                    viewHolder.mTimeText.setVisibility(View.GONE);
                viewHolder.mNowPlayingContainer.setVisibility(View.VISIBLE);
                viewHolder.mNowPlayingText.setVisibility(View.VISIBLE);
                viewHolder.mToText.setText(ContactUtil.getContactName(playbackItem.getAudioRecorder_filename(), viewHolder.mToText.getContext()));
                PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
                Log.d("testing123", pushRecordingToQueue.getCountTemp() + "  " + position + "  " +
                        pushRecordingToQueue.getCount());
                // Shows preparing-for-upload only on the row at position countTemp - 1, and only
                // when the temp count equals the queue count; every other temp row shows pending.
                // For example, with countTemp 3 and count 3, position 2 is preparing while
                // positions 0 and 1 are pending. With countTemp 3 and count 4, all three rows are
                // pending.
                if (!(position == pushRecordingToQueue.getCountTemp() - 1
                        && pushRecordingToQueue.getCountTemp() == pushRecordingToQueue.getCount())) {
                    viewHolder.mNowPlayingText.setText(viewHolder.mExpiresText.getContext().getString(R.string.pending_upload));
                } else {
                    viewHolder.mNowPlayingText.setText(viewHolder.mExpiresText.getContext().getString(R.string.preparing_for_upload));

                }
                Log.d("resultconnected6666fgf", " 123" + viewHolder.mNowPlayingText.getText());
            } else {

                // Non-temp rows start clickable, with the now-playing line and the second detail
                // line hidden. Later branches may show them again.
                viewHolder.mNowPlayingContainer.setVisibility(View.GONE);
                viewHolder.mPlayRecordContainer.setClickable(true);

                viewHolder.mNowPlayingText.setVisibility(View.GONE);
                viewHolder.mToFromDetails.setVisibility(View.GONE);
                // The top line depends on callType. A meeting shows its label or stays empty. An
                // inbound call shows from plus the caller, and adds a "to" detail line when the
                // to-label differs from the user's first name, ignoring case. Every other type
                // does the same with to and from swapped.
                if ("meeting".equalsIgnoreCase(playbackItem.callType)) {
                    if (playbackItem.meetingLabel != null && !playbackItem.meetingLabel.isEmpty()) {
                        viewHolder.mToText.setText(ContactUtil.getContactName(playbackItem.meetingLabel,
                                viewHolder.mToText.getContext()));
                    } else {
                        viewHolder.mToText.setText("");
                    }
                } else if ("inbound".equalsIgnoreCase(playbackItem.callType)) {

                    viewHolder.mToText.setText(viewHolder.mToText.getContext().getString(R.string.from)
                            + ContactUtil.getContactName(playbackItem.from, viewHolder.mToText.getContext()));


                    if (!PreferenceManager.getInstance(viewHolder.mNowPlayingText.getContext()).getFirstName().equalsIgnoreCase(playbackItem.toLabel)) {
                        viewHolder.mToFromDetails.setVisibility(View.VISIBLE);
                        viewHolder.mToFromDetails.setText(viewHolder.mNowPlayingText.getContext().getString(R.string.to)
                                + ContactUtil.getContactName(playbackItem.toLabel,
                                viewHolder.mNowPlayingText.getContext()));
                    }


                } else {

                    viewHolder.mToText.setText(viewHolder.mToText.getContext().getString(R.string.to)
                            + ContactUtil.getContactName(playbackItem.to, viewHolder.mToText.getContext()));

                    if (!PreferenceManager.getInstance(viewHolder.mNowPlayingText.getContext()).getFirstName().equalsIgnoreCase(playbackItem.fromLabel)) {
                        viewHolder.mToFromDetails.setVisibility(View.VISIBLE);
                        viewHolder.mToFromDetails.setText(viewHolder.mNowPlayingText.getContext().getString(R.string.from)
                                + ContactUtil.getContactName(playbackItem.fromLabel,
                                viewHolder.mNowPlayingText.getContext()));
                    }

                }
                // A nonzero duration is split by TimeUtil into minutes and seconds joined by a
                // colon. Zero falls back to the zero text, both followed by the minute suffix.
                if (playbackItem.duration != 0) {
                    String str = TimeUtil.getMinutes(playbackItem.duration) + ":" +
                            TimeUtil.getSeconds(playbackItem.duration);
                    viewHolder.mDuration.setText(str + viewHolder.mDuration.getContext().getString(R.string.minute_text));
                } else {
                    viewHolder.mDuration.setText(viewHolder.mDuration.getContext().getString(R.string.zero_text)
                            + viewHolder.mDuration.getContext().getString(R.string.minute_text));
                }
                // The expiry line is shown by default here. The playing-state and status branches
                // below may hide it or replace its text.
                viewHolder.mExpiresText.setVisibility(View.VISIBLE);
                viewHolder.update_progress.setVisibility(View.GONE);

                // Only the row whose playbackId equals PlayerManager's current id, ignoring case,
                // gets highlighted. The separators show while its audio is not completed. A
                // non-text row also swaps the expiry line for now playing or paused, chosen by
                // getAudioState. Once the audio has completed, the expiry and detail lines return.
                if (!TextUtils.isEmpty(PlayerManager.getInstance().getPlaybackId())) {
                    if (PlayerManager.getInstance().getPlaybackId().equalsIgnoreCase(playbackItem.playbackId)) {
                        if (!PlayerManager.getInstance().isAudioCompleted()) {
                            viewHolder.mStartHighlightSeparator.setVisibility(View.VISIBLE);
                            viewHolder.mEndHighlightSeparator.setVisibility(View.VISIBLE);
                        }
                        if (!playbackItem.type.equalsIgnoreCase("text")) {
                            viewHolder.mExpiresText.setVisibility(View.GONE);
                            viewHolder.mNowPlayingContainer.setVisibility(View.VISIBLE);
                            viewHolder.mNowPlayingText.setVisibility(View.VISIBLE);
                            viewHolder.mToFromDetails.setVisibility(View.GONE);
                            if (!PlayerManager.getInstance().isAudioCompleted()) {
                                viewHolder.mStartHighlightSeparator.setVisibility(View.VISIBLE);
                                viewHolder.mEndHighlightSeparator.setVisibility(View.VISIBLE);
                                if (PlayerManager.getInstance().getAudioState()) {
                                    viewHolder.mNowPlayingText.setText(R.string.now_playing_text);
                                } else {
                                    viewHolder.mNowPlayingText.setText(R.string.paused_text);
                                }
                            } else {
                                viewHolder.mExpiresText.setVisibility(View.VISIBLE);
                                viewHolder.mNowPlayingContainer.setVisibility(View.GONE);
                                viewHolder.mNowPlayingText.setVisibility(View.GONE);
                                viewHolder.mToFromDetails.setVisibility(View.VISIBLE);
                            }

                        }
                    } else {
                        viewHolder.mStartHighlightSeparator.setVisibility(View.GONE);
                        viewHolder.mEndHighlightSeparator.setVisibility(View.GONE);

                    }
                } else {
                    viewHolder.mStartHighlightSeparator.setVisibility(View.GONE);
                    viewHolder.mEndHighlightSeparator.setVisibility(View.GONE);

                }

                // When the start time can't be parsed, the time line is hidden instead of left
                // showing a reused holder's old text.
                Date startDate = CommonUtil.getDate(playbackItem.startTime);
                if (startDate != null)
                    viewHolder.mTimeText.setText(CommonUtil.getTimeAndDate(viewHolder.mTimeText.getContext(), startDate.getTime()));
                else
                    viewHolder.mTimeText.setVisibility(View.GONE);

                // Active with an expiry time shows a countdown at 12sp. Active, no expiry but kept
                // shows the indefinite text. Active with neither shows the trimmed label text. Any
                // other status falls to the last branch, which makes the row unclickable.
                if ("active".equalsIgnoreCase(playbackItem.status) && playbackItem.expiryTime != null) {
                    Date expiryDate = CommonUtil.getExpiryDate(playbackItem.expiryTime);
                    viewHolder.mToFromDetails.setVisibility(View.GONE);
                    viewHolder.mExpiresText.setText(CommonUtil.getExpireTime(viewHolder.mExpiresText.getContext(), expiryDate));
                    viewHolder.mExpiresText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else if ("active".equalsIgnoreCase(playbackItem.status) && playbackItem.expiryTime == null && playbackItem.keptAt != null) {
                    viewHolder.mToFromDetails.setVisibility(View.GONE);
                    viewHolder.mExpiresText.setText(viewHolder.mExpiresText.getContext().getString(R.string.expires_indefinitely));
                    // The indefinite text is compared with one fixed localized phrase. On a match
                    // it gets 11sp; any other localization gets 12sp.
                    if (viewHolder.mExpiresText.getText().equals("Bewaard voor onbepaalde tijd")) {
                        viewHolder.mExpiresText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

                    } else {
                        viewHolder.mExpiresText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                    }

                } else if ("active".equalsIgnoreCase(playbackItem.status) && playbackItem.expiryTime == null) {
                    viewHolder.mExpiresText.setText(viewHolder.mExpiresText.getContext().getString(R.string.label).trim());
                } else {
                    // Reached only for non-active statuses, since the branches above cover every
                    // active item. Such rows can't be played from a tap on the container.
                    viewHolder.mPlayRecordContainer.setClickable(false);
                    if ("meeting".equalsIgnoreCase(playbackItem.callType)) {

                        PushRecordingToQueue pushRecordingToQueue = new PushRecordingToQueue();
                        pushRecordingToQueue.getRecordingQueue(0);
                        // A meeting row is treated as the one being uploaded when this stored id
                        // equals its playbackId exactly, matching case, unlike the
                        // case-insensitive id comparison used for playback state.
                        String recordingId = PreferenceManager.getInstance(viewHolder.mTimeText.getContext()).getRecordingIdUpload();

                        viewHolder.mExpiresText.setVisibility(View.VISIBLE);
                        Log.d("testing_perc123456789", "::UPDATE LIST part count::" + "  " + (recordingId.equals(playbackItem.playbackId)) +
                                "::progress123456::" + "  " + progress);
                        if (recordingId.equals(playbackItem.playbackId)) {
                            // The uploading row shows the progress bar and uploading text and
                            // hides the now-playing, expiry and detail lines.
                            viewHolder.mUploadText.setVisibility(View.VISIBLE);
                            viewHolder.update_progress.setVisibility(View.VISIBLE);
                            viewHolder.mNowPlayingContainer.setVisibility(View.GONE);
                            viewHolder.mExpiresText.setVisibility(View.GONE);
                            viewHolder.mToFromDetails.setVisibility(View.GONE);

                            // A max of 100 lets the sampled percentage be passed straight to
                            // setProgress.
                            viewHolder.update_progress.setMax(100);
                            // Polls the upload progress and mirrors it on the UI thread
                            viewHolder.mUploadPoller = new Thread(new Runnable() {

                                @Override
                                public void run() {

                                    // The thread keeps a handle to itself so each runnable it
                                    // posts can later check that it still belongs to the holder's
                                    // current poller.
                                    final Thread self = Thread.currentThread();
                                    Log.d("testing_percPART@@123", "::current::123:: " + getUploadProgress());
                                    // The loop runs until the sampled progress reaches 98 or this
                                    // thread is interrupted by a rebind. Percentages from 98 up
                                    // are shown by the bind, using progress.
                                    while (getUploadProgress() < 98 && !self.isInterrupted()) {
                                        // Progress is sampled once per pass, so the posted text,
                                        // the bar and the halfway check all use the same number.
                                        final long value = getUploadProgress();
                                        currentValue = value;
                                    handler.post(new Runnable() {
                                        @Override
                                            public void run() {
                                            // Runs on the main thread. It drops the update when
                                            // the holder has since been rebound and owns a
                                            // different poller, or none.
                                            if (viewHolder.mUploadPoller != self) {
                                                return;
                                            }
                                            viewHolder.mUploadText.setText(viewHolder.mUploadText.getContext().getString(R.string.uploading)
                                                    + "  " + value + "%");
                                            viewHolder.update_progress.setProgress((int) value);

                                        }
                                    });
                                        // The halfway notice needs all three conditions: a long
                                        // enough upload with the preference on, a sample of
                                        // exactly 50, and a successful claim. Because the loop can
                                        // sample 50 many times, the claim keeps the notice
                                        // one-shot. displayLocalNotification is evaluated first on
                                        // every pass.
                                        if (displayLocalNotification(viewHolder.update_progress.getContext()) && value == 50 && claimHalfPercent()) {

                                            NotificationUtil.DisplayNotificationWhenOutOfStorage(viewHolder.update_progress.getContext(),
                                                    viewHolder.update_progress.getContext().getResources().getString(R.string.half_upload_message_when_notification_on), 3);
                                            halfPercent=true;

                                        }
                                }

                                }
                            });
                            viewHolder.mUploadPoller.start();

                            // The poller never shows 98 or above, so the bind writes the progress
                            // from updateList directly. It also clears the halfway latch, so the
                            // next upload can notify at 50 again.
                            if (progress >= 98) {

                                System.out.println("UPDATE LIST111234::" + progress);
                                viewHolder.mUploadText.setText(viewHolder.mUploadText.getContext().getString(R.string.uploading)
                                        + "  " + progress + "%");
                                viewHolder.update_progress.setProgress((int) (progress));
                                halfPercent = false;

                            }

                            // The listener removes itself first, so it runs once per registration.
                            // It then caps the progress bar's maximum size at the container's
                            // measured size. Those setters exist only from API 29, and before API
                            // 16 the older removal method name is used.
                            viewHolder.mPlayRecordContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (Build.VERSION.SDK_INT < 16) {
                                        viewHolder.mPlayRecordContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    } else {
                                        viewHolder.mPlayRecordContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }

                                    int width = viewHolder.mPlayRecordContainer.getMeasuredWidth();
                                    int height = viewHolder.mPlayRecordContainer.getMeasuredHeight();

                                    if (Build.VERSION.SDK_INT >= 29) {
                                        viewHolder.update_progress.setMaxWidth(width);
                                        viewHolder.update_progress.setMaxHeight(height);
                                    }
                                }
                            });

                        } else {
                            if (!"active".equalsIgnoreCase(playbackItem.status)) {
                                viewHolder.update_progress.setVisibility(View.GONE);
                                // A non-active meeting that is not the current upload shows
                                // pending without a progress bar.
                                viewHolder.mExpiresText.setText(viewHolder.mExpiresText.getContext().getString(R.string.pending));
                            }
                        }
                    } else {
                        // A non-active, non-meeting row shows pending. The now-playing text is
                        // made INVISIBLE rather than GONE, so it keeps its space in the layout.
                        viewHolder.update_progress.setVisibility(View.GONE);
                        viewHolder.mNowPlayingText.setVisibility(View.INVISIBLE);
                        viewHolder.mToFromDetails.setVisibility(View.GONE);
                        viewHolder.mExpiresText.setText(viewHolder.mExpiresText.getContext().getString(R.string.pending));
                    }
                }
                // Swipe permissions depend on selfUrl. Left swipe is always off when the URL
                // contains "recordings". Right swipe is then on only for non-demo accounts, active
                // rows and the Administrator role. Even then, when the account settings API
                // exists, it also needs the delete state on and the item not held.
                if (playbackItem.selfUrl != null) {
                    if (playbackItem.selfUrl.contains("recordings")) {
                        if (!PreferenceManager.getInstance(viewHolder.mSwipeLayout.getContext()).getIsDemoAccount()) {
                            if ("active".equalsIgnoreCase(playbackItem.status)) {
                                String adminRole = PreferenceManager.getInstance(viewHolder.mSwipeLayout.getContext()).getUserRole();
                                if (adminRole != null && adminRole.equalsIgnoreCase("Administrator")) {
                                    viewHolder.mSwipeLayout.setLeftSwipeEnabled(false);
                                    if (PlayerManager.getInstance().isAccountSettingsApiExist()) {

                                        if (PlayerManager.getInstance().getRecordingDeleteState()) {

                                            if (playbackItem.held) {
                                                viewHolder.mSwipeLayout.setRightSwipeEnabled(false);
                                            } else {
                                                viewHolder.mSwipeLayout.setRightSwipeEnabled(true);
                                            }
                                        } else if (!PlayerManager.getInstance().getRecordingDeleteState()) {
                                            viewHolder.mSwipeLayout.setRightSwipeEnabled(false);
                                        }
                                    } else {
                                        viewHolder.mSwipeLayout.setRightSwipeEnabled(true);
                                    }

                                } else {
                                    viewHolder.mSwipeLayout.setLeftSwipeEnabled(false);
                                    viewHolder.mSwipeLayout.setRightSwipeEnabled(false);
                                }
                            } else {
                                viewHolder.mSwipeLayout.setLeftSwipeEnabled(false);
                                viewHolder.mSwipeLayout.setRightSwipeEnabled(false);
                            }
                        } else {
                            viewHolder.mSwipeLayout.setLeftSwipeEnabled(false);
                            viewHolder.mSwipeLayout.setRightSwipeEnabled(false);
                        }
                        // Clears drawables and padding that a reused holder may still carry from a
                        // playback row, such as the bell icon, before choosing the type icon.
                        viewHolder.mToFromDetails.setCompoundDrawables(null, null, null, null);
                        viewHolder.mExpiresText.setCompoundDrawables(null, null, null, null);
                        viewHolder.mRecordingImg.setVisibility(View.GONE);
                        viewHolder.mDuration.setVisibility(View.VISIBLE);
                        viewHolder.mToFromDetails.setPadding(0, 0, 0, 0);
                        viewHolder.mExpiresText.setPadding(0, 0, 0, 0);
                        // A video shows its icon unless the now-playing line is visible. A text
                        // item shows its icon and makes the duration INVISIBLE so the row keeps
                        // its width.
                        if (playbackItem.type.equalsIgnoreCase("video")) {
                            viewHolder.mRecordingImg.setVisibility(View.VISIBLE);
                            viewHolder.mRecordingImg.setImageDrawable(viewHolder.mRecordingImg.getResources().getDrawable(R.drawable.video_icon));
                            viewHolder.mRecordingImg.setPadding(5, 15, 23, 0); // from left, top, right, bottom
                            if (viewHolder.mNowPlayingText.getVisibility() == View.VISIBLE) {
                                viewHolder.mRecordingImg.setVisibility(View.GONE);
                            }
                        } else if (playbackItem.type.equalsIgnoreCase("text")) {
                            viewHolder.mRecordingImg.setVisibility(View.VISIBLE);
                            viewHolder.mRecordingImg.setImageDrawable(viewHolder.mRecordingImg.getResources().getDrawable(R.drawable.icn_text));
                            viewHolder.mRecordingImg.setPadding(-5, -10, 23, 0);
                            viewHolder.mDuration.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // For other URLs, a kept item disables left swipe, while a non-kept item
                        // enables it and gets the bell icon. In both cases, right swipe follows
                        // the delete state when the account settings API exists and is otherwise
                        // on.
                        if (playbackItem.keptAt != null) {
                            viewHolder.mSwipeLayout.setLeftSwipeEnabled(false);
                            if (PlayerManager.getInstance().isAccountSettingsApiExist() ) {

                                if (PlayerManager.getInstance().getRecordingDeleteState() ) {

                                        viewHolder.mSwipeLayout.setRightSwipeEnabled(true);

                                } else if (!PlayerManager.getInstance().getRecordingDeleteState() ) {

                                    viewHolder.mSwipeLayout.setRightSwipeEnabled(false);
                                }
                            } else {
                                viewHolder.mSwipeLayout.setRightSwipeEnabled(true);
                            }
                            viewHolder.mExpiresText.setCompoundDrawables(null, null, null, null);

                        } else {
                            viewHolder.mSwipeLayout.setLeftSwipeEnabled(true);
                            if (PlayerManager.getInstance().isAccountSettingsApiExist() ) {

                                if (PlayerManager.getInstance().getRecordingDeleteState() ) {

                                    viewHolder.mSwipeLayout.setRightSwipeEnabled(true);

                                } else if (!PlayerManager.getInstance().getRecordingDeleteState() ) {

                                    viewHolder.mSwipeLayout.setRightSwipeEnabled(false);
                                }
                            }

                               else {
                                viewHolder.mSwipeLayout.setRightSwipeEnabled(true);
                            }
                            // The bell icon is placed before the expiry text with its intrinsic
                            // bounds. Kept items and recordings clear compound drawables instead,
                            // so a reused holder doesn't keep it.
                            Drawable imgDrawable = viewHolder.mExpiresText.getContext().getResources().getDrawable(R.drawable.icn_playback_bell);
                            viewHolder.mExpiresText.setCompoundDrawablesWithIntrinsicBounds(imgDrawable, null, null, null);
                        }
                    }

                }
            }
            Log.d("resultconnected6666fgf", " 123" + viewHolder.mExpiresText.getText() + "::IS TEMP::" + playbackItem.isTemp);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the listener reference, so the adapter no longer holds the screen that supplied
        // it.
        mClickListener = null;
    }

    /**
     * Row actions reported to the owning screen. The holder in this adapter calls the
     * single-argument delete and confirm forms and the two-argument playback form.
     */
    public interface OnItemOptionsClickListener {
        void onPlaybackClick(int adapterPosition);

        void onPlaybackClick(int adapterPosition, PlaybackItem PlaybackItem);

        void onDeleteClick(int adapterPosition);

        void onDeleteClick(int adapterPosition, PlaybackItem PlaybackItem);

        void onConfirmClick(int adapterPosition,PlaybackItem playbackItem);
        void onConfirmClick(int adapterPosition);
    }

    /**
     * One holder per row view, built once and rebound many times. Since every bind overwrites its
     * state, each view's visibility must be set on every path.
     */
    private class PlaybackItemHolder extends RecyclerViewHolder {
        SwipeLayout mSwipeLayout;
        View mPlayRecordContainer;
        TextView mExpiresText;
        View mNowPlayingContainer;
        TextView mNowPlayingText;
        View mStartHighlightSeparator;
        View mEndHighlightSeparator;
        TextView mTimeText;
        TextView mDuration;
        TextView mToText;
        TextView mUploadText;
        TextView mToFromDetails;
        View mKeptIndicator;
        ImageView mRecordingImg;
        ProgressBar update_progress;
        /**
         * Thread started by the current bind for the uploading row, or null when none is running.
         * A rebind interrupts it and clears this field.
         */
        Thread mUploadPoller;


        /**
         * Looks up the row's views and makes the holder itself the click listener for the
         * container, the delete button and the kept indicator. onClick tells them apart by view
         * id.
         */
        PlaybackItemHolder(View itemView) {
            super(itemView);
            mSwipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_container);
            mSwipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {

                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    // Only one row stays open at a time. The previously opened row has its flag
                    // cleared and is rebound so it closes, unless that position no longer exists.
                    // Any other exception is printed and ignored.
                    if (mOpenedPosition != PlaybackItemHolder.this.getAdapterPosition()) {
                        try {
                            // Bounds check, because the list may have shrunk since that row was
                            // opened.
                            if (mOpenedPosition != -1 && mOpenedPosition < getItemCount()) {
                                PlaybackItem item = getItemAtPosition(mOpenedPosition);
                                if (item != null) {
                                    item.mIsOpened = false;

                                    notifyItemChanged(mOpenedPosition);
                                }
                            }
                            // Records the newly opened row and marks its item open, so later binds
                            // of this position keep its swipe open instead of closing it.
                            mOpenedPosition = PlaybackItemHolder.this.getAdapterPosition();
                            PlaybackItem item = getItemAtPosition(mOpenedPosition);
                            item.mIsOpened = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

                }
            });
            mPlayRecordContainer = itemView.findViewById(R.id.play_record_container);
            mStartHighlightSeparator = itemView.findViewById(R.id.highlight_start_separator);
            mEndHighlightSeparator = itemView.findViewById(R.id.highlight_end_separator);
            mPlayRecordContainer.setOnClickListener(this);
            mNowPlayingContainer = itemView.findViewById(R.id.play_loading_container);
            mNowPlayingText = (TextView) itemView.findViewById(R.id.play_state_text);
            mPlayRecordContainer.setOnClickListener(this);
            mDuration = (TextView) itemView.findViewById(R.id.duration);
            mTimeText = (TextView) itemView.findViewById(R.id.time_txt);
            mExpiresText = (TextView) itemView.findViewById(R.id.expiry_txt);
            mToFromDetails = (TextView) itemView.findViewById(R.id.toFromDetails_txt);
            mUploadText = (TextView) itemView.findViewById(R.id.upload_txt);
            mToText = (TextView) itemView.findViewById(R.id.number_txt);
            mRecordingImg = (ImageView) itemView.findViewById(R.id.recording_image);
            View deleteButton = itemView.findViewById(R.id.delete_btn);
            deleteButton.setOnClickListener(this);
            mKeptIndicator = itemView.findViewById(R.id.kept_indicator);
            mKeptIndicator.setOnClickListener(this);
            update_progress = (ProgressBar) itemView.findViewById(R.id.update_progress);
        }


        /**
         * Clicks arriving while the row has no adapter position, for example during removal, are
         * ignored.
         */
        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            int id = view.getId();
            if (id == R.id.delete_btn) {
                PlaybackItem playbackItem = getItemAtPosition(getAdapterPosition());
                // The item's held flag is handed to PlayerManager before the listener runs, so the
                // delete handling can read it. The row is then rebound.
                PlayerManager.getInstance().setRecordingHeldStatus(playbackItem.held);
                mClickListener.onDeleteClick(getAdapterPosition());
                notifyItemChanged(getAdapterPosition());

            } else if (id == R.id.kept_indicator) {
                // The kept indicator only confirms for items whose selfUrl contains "playbacks";
                // it does nothing for other items.
                if (getItemAtPosition(getAdapterPosition()) != null && getItemAtPosition(getAdapterPosition()).selfUrl != null) {
                    if (getItemAtPosition(getAdapterPosition()).selfUrl.contains("playbacks")) {
                        mClickListener.onConfirmClick(getAdapterPosition());
                    }
                }
            } else {
                if (getItemAtPosition(getAdapterPosition()) != null) {
                    PlaybackItem playbackItem = getItemAtPosition(getAdapterPosition());

                    PreferenceManager.getInstance(itemView.getContext()).getUserRole();
                    Log.d("user_typeplaybackItem2", playbackItem + "");
                    // Kept items and recordings open for playback. Any other item opens the left
                    // swipe edge instead, revealing its options.
                    if (!TextUtils.isEmpty(getItemAtPosition(getAdapterPosition()).keptAt) || getItemAtPosition(getAdapterPosition()).selfUrl.contains("recordings")) {


                        mClickListener.onPlaybackClick(getAdapterPosition(), playbackItem);
                    } else {
                        mSwipeLayout.open(SwipeLayout.DragEdge.Left);
                    }

                }
            }
        }
    }

    /**
     * End-of-list footer. The text is chosen once, when the holder is created, from the stored
     * filter: null falls back to the all text, and a filter not listed keeps the layout's own
     * text.
     */
    private static class EndViewHolder extends RecyclerViewHolder {

        TextView mDaysWeekLabel;
        TextView mEndOfPlaybackText;

        EndViewHolder(View itemView) {
            super(itemView);
            mEndOfPlaybackText = (TextView) itemView.findViewById(R.id.end_of_recordings_text);
            final String filter = PreferenceManager.getInstance(itemView.getContext()).getFilter();
            System.out.println("MFILTER VALUE::" + filter);
            if (filter != null) {
                if (filter.equalsIgnoreCase("all")) {
                    mEndOfPlaybackText.setText(R.string.end_view_all_text);

                } else if (filter.equalsIgnoreCase("playbacks")) {
                    mEndOfPlaybackText.setText(R.string.end_view_playback_text);

                } else if (filter.equalsIgnoreCase("standard_recordings")) {
                    mEndOfPlaybackText.setText(R.string.end_view_recording_text);

                } else if (filter.equalsIgnoreCase("meetings")) {
                    mEndOfPlaybackText.setText(R.string.end_view_meeting_recording_text);

                } else if (filter.equalsIgnoreCase("videos")) {
                    mEndOfPlaybackText.setText(R.string.end_view_video_text);

                } else if (filter.equalsIgnoreCase("text")) {
                    mEndOfPlaybackText.setText(R.string.end_view_text_recording_text);

                }

            } else {
                mEndOfPlaybackText.setText(R.string.end_view_all_text);

            }


        }
    }

    /**
     * Date section header. RecyclerView reuses holders only within one view type, so setting the
     * label once in the constructor, from the static type saved by onCreateViewHolder, stays
     * correct for each reused header.
     */
    private class DaysAndWeekViewHolder extends RecyclerViewHolder {

        TextView mDaysWeekLabel;

        public DaysAndWeekViewHolder(View itemView) {
            super(itemView);
            mDaysWeekLabel = (TextView) itemView.findViewById(R.id.days_week_label);

            if (ViewType.TODAY.getValue() == viewtypeValue) {
                mDaysWeekLabel.setText(R.string.days_week_today);

            } else if (ViewType.YESTERDAY.getValue() == viewtypeValue) {
                mDaysWeekLabel.setText(R.string.days_week_yesterday);

            } else if (ViewType.THIS_WEEK.getValue() == viewtypeValue) {
                mDaysWeekLabel.setText(R.string.days_week_thisweek);

            } else if (ViewType.THIS_MONTH.getValue() == viewtypeValue) {
                mDaysWeekLabel.setText(R.string.days_week_thismonth);

            } else if (ViewType.OLD.getValue() == viewtypeValue) {
                mDaysWeekLabel.setText(R.string.days_week_old);
            }
        }
    }
}
