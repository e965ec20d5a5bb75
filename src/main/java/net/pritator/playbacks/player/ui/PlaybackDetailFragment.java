/*
 * Detail and player screen for one item, described by the arguments read in onCreate.
 * onViewCreated binds the views, fills the header from the arguments and calls loadPlayback, which
 * requests the play URL, the comments and the sentiment. Presenter answers come in through the
 * PlaybackDetailView methods, most of them guarded by isViewReady because they can arrive after
 * the view is gone. Player events come from the host through the public methods such as
 * isPlayerPrepared and setWaveform. The flag mIsWaveformReady gates waveform drawing,
 * mUpdateTimeTask ticks only between a start and a stop of time updates, and mTags mirrors the
 * chips in mTagsContainer. Teardown runs over three steps: views in onDestroyView, requests in
 * onDetach, and the presenter and scope in onDestroy.
 */
package net.pritator.playbacks.player.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.manager.PlayerManager;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.Constants;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.TimeUtil;
import net.pritator.playbacks.player.dto.CommentItem;
import net.pritator.playbacks.player.dto.SentenceItem;
import net.pritator.playbacks.player.dto.SentimentDocument;
import net.pritator.playbacks.player.dto.TranscriptionItem;
import net.pritator.playbacks.player.module.PlayModule;
import net.pritator.playbacks.player.presenter.PlaybackDetailPresenter;
import net.pritator.playbacks.player.tags.util.RootLayout;
import net.pritator.playbacks.player.ui.adapter.CommentsListAdapter;
import net.pritator.playbacks.player.ui.adapter.WaveformAdapter;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Player screen of one recording or playback. Playback itself runs in the host's player service,
 * driven through {@link onButtonClicked}; the screen shows the waveform (scrolled to seek), the
 * current and total time, comments, tags, sentiment and transcription, and offers share and
 * delete where the account allows them. Data and changes go through PlaybackDetailPresenter.
 */
public class PlaybackDetailFragment extends BaseFragment implements PlaybackDetailView,
        CommentsListAdapter.CommentListClickListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Implemented by the host activity, which owns the player service and the notification.
     * Positions and seconds are in seconds; the two duration getters return milliseconds.
     */
    public interface onButtonClicked {
        void startPlayer(String url, String filename);

        void stopPlayerToDisplayText(String text);

        void initializeVideoPlayer(PlayerView playerView);

        void startMp3Player(String url, String filename);

        void displayNotificationForAudio();

        void hideNotificationForAudio();

        void startOrStopPlayer();

        int getCurrentAudioDuration();

        long getTotalAudioDuration();

        void resumePlayer();

        void onCommentClick(long position);

        void onDetailDeleteClick(String playbackId);

        /**
         * Called when a user drag of the waveform has come to rest, with the adapter position of
         * the bar under the playhead.
         */
        void onScrollWave(int seconds);
    }

    /**
     * Injected in onCreate by Toothpick.inject from a scope carrying PlayModule, so every use
     * after onCreate finds it set.
     */
    @Inject
    PlaybackDetailPresenter mPresenter;

    private onButtonClicked mButtonClicked;

    private String mPlaybackId;
    private String mType;
    private String mContactName;
    private String mCreatedDate;
    /**
     * Length from the arguments, in seconds; it stands in for the player's duration until that is
     * known.
     */
    private long mDuration;
    private boolean mIsPlayback;
    private boolean mIsMeeting;
    private boolean mIsInbound;

    private TextView mTitleText;
    private TextView mDateText;
    private TextView mDurationText;
    private TextView mStatusText;
    private View mPlayerContainer;
    private PlayerView mPlayerView;
    private RecyclerView mWaveform;
    private ToggleButton mPlayButton;
    private TextView mCurrentTimeText;
    private TextView mTotalTimeText;
    private Button mShareButton;
    private Button mDeleteButton;
    private EditText mCommentInput;
    private TextView mNoCommentsText;
    private RecyclerView mCommentsList;
    private RootLayout mTagsContainer;
    private EditText mTagInput;
    private LinearLayout mSentimentContainer;
    private TextView mSentimentOverallText;
    private TextView mSentimentSentencesText;
    private LinearLayout mTranscriptionContainer;
    private TextView mTranscriptionText;

    private WaveformAdapter mWaveformAdapter;
    private CommentsListAdapter mCommentsAdapter;
    private final List<Short> mWaveList = new ArrayList<>();
    private final List<CommentItem> mComments = new ArrayList<>();
    private final List<String> mTags = new ArrayList<>();

    /**
     * Set once the presenter reports the waveform of this playback parsed; until then the parser
     * may still hold the samples of the previous playback.
     */
    private boolean mIsWaveformReady;
    /**
     * Set in startPlay; after that, onError no longer shows a dialog.
     */
    private boolean mIsPlayStarted;
    /**
     * Set by setUIWhenAudioFocusLoss, so that the next play tap resumes at the stored position
     * instead of toggling.
     */
    private boolean mIsAudioFocusLost;
    /**
     * True from the start of a user drag until the list comes to rest; while set, scrollWaveTo
     * does nothing, so the ticker does not move the list under the finger.
     */
    private boolean mIsWaveDragged;
    /**
     * Keeps a second tap on delete from sending another request while one is running.
     */
    private boolean mIsDeleteRunning;
    /**
     * Set by onHeldRecordingDeleted, so the error that follows does not show a second message.
     */
    private boolean mIsHeldMessageShown;
    /**
     * True while a tag delete leaves no tag; it makes addTagItemFailure clear the chips instead of
     * reporting an error.
     */
    private boolean mIsDeletingLastTag;

    /**
     * Bound to the main looper, so the ticker below updates views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * While playing, moves the current time and the waveform along once a second.
     */
    private final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Example: the player at 65,400 ms gives 65 seconds, which sets the time text and
            // scrolls the waveform to bar 65.
            int seconds = mButtonClicked.getCurrentAudioDuration() / 1000;
            setCurrentTime(seconds);
            scrollWaveTo(seconds);
            // The task schedules itself again each run; only removeCallbacks in startTimeUpdates
            // or stopTimeUpdates ends the chain.
            mHandler.postDelayed(this, 1000);
        }
    };

    public PlaybackDetailFragment() {
    }

    /**
     * The bundle carries the keys HomeActivity.launchPlaybackDetailPage sets.
     */
    public static PlaybackDetailFragment getInstance(Bundle args) {
        // Android recreates fragments with the no-argument constructor and restores their
        // arguments, so all input travels in the bundle.
        PlaybackDetailFragment fragment = new PlaybackDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The error names HomeActivity, but any host that implements onButtonClicked is
            // accepted.
            mButtonClicked = (onButtonClicked) context;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            throw new ClassCastException("HomeActivity must implement PlaybackDetailFragment.onButtonClicked");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen here, before onCreateView hands over to the base class.
        setLayout(R.layout.fragment_playback_detail);

        Scope scope = Toothpick.openScope(this);
        scope.installModules(new PlayModule());
        Toothpick.inject(this, scope);

        mPresenter.setView(this);
        mRequestTag = toString();

        // The arguments must be set, which getInstance does; without them the reads below fail.
        Bundle args = getArguments();
        mPlaybackId = args.getString(Constants.BundleKeys.PLAYBACK_ID_KEY);
        mType = args.getString(Constants.BundleKeys.TYPE);
        mContactName = args.getString(Constants.BundleKeys.PHONE_NUMBER_KEY);
        mCreatedDate = args.getString(Constants.BundleKeys.PLAYBACK_CREATED_DATE_KEY);
        mDuration = args.getLong(Constants.BundleKeys.DURATION);
        mIsPlayback = args.getBoolean(Constants.BundleKeys.IS_PLAYBACK);
        // Both flags test only whether the key is present, whatever its string value.
        mIsMeeting = args.getString(Constants.BundleKeys.IS_MEETING) != null;
        mIsInbound = args.getString(Constants.BundleKeys.IS_INBOUND) != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The app bar is set for this screen: search and filter are hidden and the plain toolbar
        // is shown.
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mAppBarContentListener.setToolbarVisibility(View.VISIBLE);
        mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE, View.VISIBLE, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setHeader();
        loadPlayback();
    }

    private void initView(View view) {
        mTitleText = view.findViewById(R.id.detail_title);
        mDateText = view.findViewById(R.id.detail_date);
        mDurationText = view.findViewById(R.id.detail_duration);
        mStatusText = view.findViewById(R.id.detail_status);
        mPlayerContainer = view.findViewById(R.id.detail_player_container);
        mPlayerView = view.findViewById(R.id.detail_video_view);
        mWaveform = view.findViewById(R.id.detail_waveform);
        mPlayButton = view.findViewById(R.id.detail_play_btn);
        mCurrentTimeText = view.findViewById(R.id.detail_current_time);
        mTotalTimeText = view.findViewById(R.id.detail_total_time);
        mShareButton = view.findViewById(R.id.detail_share_btn);
        mDeleteButton = view.findViewById(R.id.detail_delete_btn);
        mCommentInput = view.findViewById(R.id.detail_comment_input);
        mNoCommentsText = view.findViewById(R.id.detail_no_comments);
        mCommentsList = view.findViewById(R.id.detail_comments_list);
        mTagsContainer = view.findViewById(R.id.detail_tags_container);
        mTagInput = view.findViewById(R.id.detail_tag_input);
        mSentimentContainer = view.findViewById(R.id.detail_sentiment_container);
        mSentimentOverallText = view.findViewById(R.id.detail_sentiment_overall);
        mSentimentSentencesText = view.findViewById(R.id.detail_sentiment_sentences);
        mTranscriptionContainer = view.findViewById(R.id.detail_transcription_container);
        mTranscriptionText = view.findViewById(R.id.detail_transcription_text);

        // The play toggle and the waveform take the place of the player's own controls.
        mPlayerView.setUseController(false);

        // One bar per second of audio. Half the width is padding on both sides, so the bar of
        // second n sits under the playhead when the list is scrolled to n.
        mWaveform.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mWaveformAdapter = new WaveformAdapter(mWaveList);
        mWaveform.setAdapter(mWaveformAdapter);
        mWaveform.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Example: a waveform 1080px wide gets 540px of padding on each side.
                final int half = (right - left) / 2;
                if (v.getPaddingLeft() != half) {
                    // Setting padding requests a new layout, so the change is posted and not made
                    // inside this layout callback. It is made only when the padding differs, so
                    // the layout it triggers does not set it again.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            v.setPadding(half, 0, half, 0);
                        }
                    });
                }
            }
        });
        // A drag by the user seeks to the second under the playhead once the list comes to rest.
        mWaveform.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mIsWaveDragged = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && mIsWaveDragged) {
                    mIsWaveDragged = false;
                    int seconds = getWaveSecondAtPlayhead();
                    // -1 means no bar is on screen, and no seek is sent then.
                    if (seconds >= 0) {
                        mButtonClicked.onScrollWave(seconds);
                        setCurrentTime(seconds);
                    }
                }
            }
        });

        LinearLayoutManager commentsLayoutManager = new LinearLayoutManager(getContext());
        commentsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCommentsList.setLayoutManager(commentsLayoutManager);
        // The comments list does not scroll on its own; it scrolls with the rest of the page.
        mCommentsList.setNestedScrollingEnabled(false);
        mCommentsAdapter = new CommentsListAdapter(mComments, this);
        mCommentsList.setAdapter(mCommentsAdapter);

        mPlayButton.setOnCheckedChangeListener(this);
        mShareButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        view.findViewById(R.id.detail_add_comment_btn).setOnClickListener(this);
        view.findViewById(R.id.detail_add_tag_btn).setOnClickListener(this);

        // Share is shown only when PlayerManager reports that the account allows sharing
        // recordings.
        mShareButton.setVisibility(PlayerManager.getInstance().getRecordingShareState() ? View.VISIBLE : View.GONE);
        mDeleteButton.setVisibility(isDeleteAllowed() ? View.VISIBLE : View.GONE);
    }

    private void setHeader() {
        // A missing contact name leaves the title as just the direction word, or empty for a
        // meeting.
        String name = mContactName != null ? mContactName : "";
        if (mIsMeeting) {
            mTitleText.setText(name);
        } else if (mIsInbound) {
            mTitleText.setText(getString(R.string.from) + name);
        } else {
            mTitleText.setText(getString(R.string.to) + name);
        }

        Date startDate = CommonUtil.getDate(mCreatedDate);
        // A date that cannot be parsed hides the date line instead of showing wrong text.
        if (startDate != null) {
            mDateText.setText(CommonUtil.getTimeAndDate(getContext(), startDate.getTime()));
        } else {
            mDateText.setVisibility(View.GONE);
        }

        if (isTextItem()) {
            mDurationText.setVisibility(View.GONE);
        } else {
            mDurationText.setText(formatTime(mDuration));
            // A first total taken from the arguments; setWaveform replaces it once the player
            // reports its own duration.
            mTotalTimeText.setText(" / " + formatTime(mDuration));
        }
    }

    /**
     * Text items have nothing to play: the player is stopped for them and only their details are
     * fetched. Audio and video items are loaded and started through the presenter.
     */
    private void loadPlayback() {
        // The list is emptied first because setCommentsListView appends each page it receives.
        mComments.clear();
        mCommentsAdapter.notifyDataSetChanged();
        mIsWaveformReady = false;

        if (isTextItem()) {
            mPlayerContainer.setVisibility(View.GONE);
            mButtonClicked.stopPlayerToDisplayText(mPlaybackId);
            // For text items the answer also reaches startPlay, which shows the tags and then
            // returns without playing anything.
            mPresenter.getRecordingUrlSecondTime(getActivity(), mPlaybackId, mRequestTag, mIsPlayback);
        } else {
            // The PlayerView is shown only for video; audio plays without it.
            mPlayerView.setVisibility(Constants.CallTypeKey.VIDEO.equalsIgnoreCase(mType) ? View.VISIBLE : View.GONE);
            showProgressBar();
            mPresenter.getRecordingUrl(getActivity(), mPlaybackId, mRequestTag, mIsPlayback, true);
        }
        // Comments are requested from page 1.
        mPresenter.getComments(getActivity(), mPlaybackId, mRequestTag, mIsPlayback, 1);
        mPresenter.getSentiment(getActivity(), mPlaybackId, mRequestTag, mIsPlayback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The audio notification is hidden while this screen is in front, and onStop shows it
        // again so playback stays controllable after the user leaves.
        mButtonClicked.hideNotificationForAudio();
    }

    @Override
    public void onStop() {
        super.onStop();
        mButtonClicked.displayNotificationForAudio();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_add_comment_btn:
                addComment();
                break;
            case R.id.detail_add_tag_btn:
                addTag();
                break;
            case R.id.detail_share_btn:
                // The link comes back in shareUrl, which opens the share chooser.
                mPresenter.getShareUrl(getActivity(), mPlaybackId, mRequestTag, mIsPlayback);
                break;
            case R.id.detail_delete_btn:
                // The delete runs only if the user confirms; the No button has no action and just
                // closes the dialog.
                DialogUtil.showAlertDialogWithTwoBtn(getContext(), getString(R.string.player_delete_confirm),
                        getString(R.string.yes_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deletePlayback();
                            }
                        }, getString(R.string.no_text), null);
                break;
        }
    }

    /**
     * User taps only; programmatic changes detach this listener first (see setPlayState).
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            PlayerManager.getInstance().setAudioState(true);
            // After the end of the audio or a loss of audio focus the player is paused at a
            // stored position; resuming asks for focus again and plays from there.
            if (PlayerManager.getInstance().isAudioCompleted() || mIsAudioFocusLost) {
                PlayerManager.getInstance().setAudioCompleteState(false);
                mIsAudioFocusLost = false;
                mButtonClicked.resumePlayer();
            } else {
                mButtonClicked.startOrStopPlayer();
            }
            // The ticker starts at once, so the time text catches up without waiting a second.
            startTimeUpdates();
        } else {
            PlayerManager.getInstance().setAudioState(false);
            mButtonClicked.startOrStopPlayer();
            // Pausing stops the ticker, which leaves the time and the waveform at the paused
            // second.
            stopTimeUpdates();
        }
    }

    // ---- Called by HomeActivity on player service broadcasts ----

    /**
     * The audio reached its end; the service has rewound it to the start.
     */
    public void onAudioPlayCompleted() {
        // The button is set through setPlayState, so unchecking it does not send another toggle to
        // the player.
        setPlayState(false);
        setCurrentTime(0);
        scrollWaveTo(0);
    }

    /**
     * The service has loaded a new source and starts playing it.
     */
    public void isPlayerPrepared(boolean isPrepared) {
        hideProgressBar();
        mPlayButton.setEnabled(true);
        // With isPrepared false the button is enabled but left paused, and no ticker runs.
        setPlayState(isPrepared);
    }

    public void setUIWhenAudioFocusLoss() {
        mIsAudioFocusLost = true;
        setPlayState(false);
    }

    /**
     * The service announced the total duration: either a source was loaded, or the playback shown
     * here was already loaded and keeps its state.
     */
    public void setWaveform() {
        hideProgressBar();
        if (isTextItem()) {
            return;
        }
        mPlayButton.setEnabled(true);
        // Example: a player duration of 125,000 ms gives 125 seconds; with no duration yet, the
        // argument value is used instead.
        mTotalTimeText.setText(" / " + formatTime(getTotalSeconds()));
        // Until onSuccess has marked this playback's waveform as parsed, drawing is skipped, so
        // bars of an earlier playback are never shown.
        if (mIsWaveformReady) {
            drawWaveform();
        }
        int seconds = mButtonClicked.getCurrentAudioDuration() / 1000;
        setCurrentTime(seconds);
        scrollWaveTo(seconds);
        // The play state comes from PlayerManager, since the service may already be playing this
        // item from an earlier visit.
        setPlayState(PlayerManager.getInstance().getAudioState());
    }

    // ---- PlaybackDetailView ----

    /**
     * The waveform of this playback is parsed. Its tags are the detail's, which startPlay showed
     * already; tags changed since then stay.
     */
    @Override
    public void onSuccess(String url, List<String> tags) {
        if (!isViewReady()) {
            return;
        }
        // Set before drawing, so later setWaveform calls redraw with this playback's data.
        mIsWaveformReady = true;
        drawWaveform();
        scrollWaveTo(mButtonClicked.getCurrentAudioDuration() / 1000);
    }

    @Override
    public void onError() {
        if (!isViewReady()) {
            return;
        }
        hideProgressBar();
        // A text item has nothing to play, and a failure after playback started concerns only
        // the waveform.
        if (!isTextItem() && !mIsPlayStarted) {
            // A play error shows a dialog only if playback had not started yet.
            DialogUtil.showApiError(getContext(), getString(R.string.error_playing_playback));
        }
    }

    @Override
    public void startPlay(String playUrl, List<String> tags) {
        if (!isViewReady()) {
            return;
        }
        // Tags are shown before the text check, so text items display them too.
        setTags(tags);
        if (isTextItem()) {
            return;
        }
        mIsPlayStarted = true;
        // The host plays video into the view it was last given, so it gets this screen's view
        // before the source is set.
        mButtonClicked.initializeVideoPlayer(mPlayerView);
        mButtonClicked.startPlayer(playUrl, mPlaybackId);
    }

    /**
     * The recording is not final yet but the player is not playing, so nothing is polled: the
     * screen is ready as it is.
     */
    @Override
    public void onSuccessPlay() {
        if (!isViewReady()) {
            return;
        }
        hideProgressBar();
        mPlayButton.setEnabled(true);
        setPlayState(PlayerManager.getInstance().getAudioState());
    }

    /**
     * The final recording replaced the one still being processed; the host switches to it at the
     * current position.
     */
    @Override
    public void onSuccessMp3(String mp3, List<String> tags) {
        if (!isViewReady()) {
            return;
        }
        // The processing status that enfFile shows is hidden once the final file arrives.
        mStatusText.setVisibility(View.GONE);
        setTags(tags);
        mButtonClicked.initializeVideoPlayer(mPlayerView);
        mButtonClicked.startMp3Player(mp3, mPlaybackId);
    }

    @Override
    public void enfFile() {
        if (!isViewReady()) {
            return;
        }
        // This status line stays visible until onSuccessMp3 hides it.
        mStatusText.setVisibility(View.VISIBLE);
    }

    /**
     * No waveform yet; the presenter asks again after 5 seconds and onSuccess draws it.
     */
    @Override
    public void onWaveformError() {
    }

    @Override
    public void hideMainProgressBar() {
        hideProgressBar();
    }

    @Override
    public void shareUrl(String shareUrl, boolean simpleExport) {
        if (!isViewReady()) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(Constants.SHARE_MIME_TYPE);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        // The chooser lets the user pick the app each time, and the link is sent as plain text in
        // EXTRA_TEXT.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.player_share_title)));
    }

    // Comments

    /**
     * Comments arrive one page at a time on the first load.
     */
    @Override
    public void setCommentsListView(List<CommentItem> list) {
        if (!isViewReady()) {
            return;
        }
        // Pages are appended; loadPlayback clears the list before the first page.
        mComments.addAll(list);
        mCommentsAdapter.notifyDataSetChanged();
        updateCommentsEmptyText();
    }

    /**
     * The whole list, fetched again after a comment was added. The presenter reuses the list, so
     * it is copied.
     */
    @Override
    public void setAddedCommentItem(List<CommentItem> list) {
        if (!isViewReady()) {
            return;
        }
        // The list is replaced, not appended to, so a refetch after adding a comment leaves no
        // duplicates.
        mComments.clear();
        mComments.addAll(list);
        mCommentsAdapter.notifyDataSetChanged();
        updateCommentsEmptyText();
        mCommentInput.setText("");
        CommonUtil.hideKeyboard(getActivity());
    }

    @Override
    public void getCommentFailure() {
        if (!isViewReady()) {
            return;
        }
        updateCommentsEmptyText();
    }

    @Override
    public void refreshCommentFailure() {
        showMessage(R.string.player_comment_refresh_error);
    }

    @Override
    public void setNoCommentsError() {
        showMessage(R.string.player_empty_comment);
    }

    @Override
    public void setAddCommentFailure() {
        showMessage(R.string.player_comment_add_error);
    }

    @Override
    public void setEditedCommentItem(CommentItem commentItem, int position) {
        // A position from an older list may no longer exist, and such answers are ignored.
        if (!isViewReady() || position < 0 || position >= mComments.size()) {
            return;
        }
        mComments.set(position, commentItem);
        mCommentsAdapter.setEditCommentStatus();
        mCommentsAdapter.notifyItemChanged(position);
    }

    @Override
    public void setEditCommentFailure() {
        showMessage(R.string.player_comment_edit_error);
    }

    @Override
    public void notifyDeleteAtPosition(int position) {
        if (!isViewReady() || position < 0 || position >= mComments.size()) {
            return;
        }
        // Example: deleting index 1 of three comments shifts the third to index 1, which is why
        // every row is bound again.
        mComments.remove(position);
        // Rows keep their position in their click handlers, so all of them are bound again.
        mCommentsAdapter.notifyDataSetChanged();
        updateCommentsEmptyText();
    }

    @Override
    public void notifyDeleteFailure() {
        showMessage(R.string.player_comment_delete_error);
    }

    // Tags

    @Override
    public void addTagItemSuccess(List<String> finalTagsList) {
        if (!isViewReady()) {
            return;
        }
        mIsDeletingLastTag = false;
        setTags(finalTagsList);
        // A copy is passed on, so later changes to mTags do not change the list PlayerManager
        // holds.
        PlayerManager.getInstance().setPlaybackTags(new ArrayList<>(mTags));
        mTagInput.setText("");
    }

    /**
     * Also the answer when the last tag was removed, since nothing is left to add then.
     */
    @Override
    public void addTagItemFailure() {
        if (!isViewReady()) {
            return;
        }
        if (mIsDeletingLastTag) {
            mIsDeletingLastTag = false;
            // With the last tag deleted, the chips are cleared and no error is shown.
            setTags(null);
        } else {
            showMessage(R.string.player_tag_error);
        }
    }

    // Transcription and sentiment

    @Override
    public void setTranscriptionView(List<TranscriptionItem> items) {
        if (!isViewReady()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // Empty words are skipped and the rest are joined by single spaces; the words "hello", ""
        // and "world" give "hello world".
        for (TranscriptionItem item : items) {
            if (TextUtils.isEmpty(item.word)) {
                continue;
            }
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(item.word);
        }
        mTranscriptionText.setText(text.length() > 0 ? text.toString() : getString(R.string.player_no_transcription));
        mTranscriptionContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmptyTextForTranscriptions() {
        if (!isViewReady()) {
            return;
        }
        mTranscriptionText.setText(getString(R.string.player_no_transcription));
        mTranscriptionContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The sentences carry the spoken text with their sentiment. Without sentences the presenter
     * fetches the transcription itself.
     */
    @Override
    public void setSentimentView(SentimentDocument document, List<SentenceItem> sentimentSentences) {
        if (!isViewReady()) {
            return;
        }
        // Each score is turned into a positive, negative or neutral label by getSentimentLabel.
        mSentimentOverallText.setText(getString(R.string.player_sentiment_overall,
                getSentimentLabel(document.sentimentScore)));
        StringBuilder text = new StringBuilder();
        for (SentenceItem sentence : sentimentSentences) {
            if (text.length() > 0) {
                text.append("\n\n");
            }
            text.append(sentence.sentenceContent);
            if (sentence.sentimentScore != null) {
                // A sentence without its own score is shown without a label.
                text.append(" (").append(getSentimentLabel(sentence.sentimentScore.sentimentScore)).append(')');
            }
        }
        mSentimentSentencesText.setText(text.toString());
        // With no sentences only the overall label stays visible.
        mSentimentSentencesText.setVisibility(sentimentSentences.isEmpty() ? View.GONE : View.VISIBLE);
        mSentimentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * No sentiment for this item: the plain transcription is shown instead.
     */
    @Override
    public void setNoSentimentError() {
        if (!isViewReady()) {
            return;
        }
        mSentimentContainer.setVisibility(View.GONE);
        // The transcription request is made only when no sentiment exists; its answer goes to
        // setTranscriptionView or setEmptyTextForTranscriptions.
        mPresenter.getTranscriptions(getActivity(), mPlaybackId, mRequestTag, mIsPlayback);
    }

    // Delete

    @Override
    public void onPlaybackDeleteSuccess(String playbackId) {
        hideProgressBar();
        mIsDeleteRunning = false;
        // The delete flag is cleared before leaving, so a retry is possible if the screen stays.
        leaveDeletedPlayback(playbackId);
    }

    @Override
    public void onPlaybackDeleteError() {
        hideProgressBar();
        mIsDeleteRunning = false;
        // A held recording has been explained already by onHeldRecordingDeleted.
        if (!mIsHeldMessageShown) {
            showMessage(R.string.player_delete_error);
        }
        // The flag is reset for the next delete attempt.
        mIsHeldMessageShown = false;
    }

    @Override
    public void onHeldRecordingDeleted() {
        mIsHeldMessageShown = true;
        showMessage(R.string.held_recording_delete_msg);
    }

    @Override
    public void showPlaybackNotExist(boolean deleted) {
        // The message depends on the item kind: playbacks and recordings use different texts.
        showMessage(mIsPlayback ? R.string.playback_doesnt_exist : R.string.recording_no_longer_exist);
        if (deleted) {
            // The screen is left only when the presenter reports the item as deleted; otherwise
            // the user stays.
            leaveDeletedPlayback(mPlaybackId);
        }
    }

    // ---- CommentsListAdapter.CommentListClickListener ----

    /**
     * Seeks to the position the comment was made at.
     */
    @Override
    public void onCommentClick(int index) {
        // An index can be stale by the time of the tap, and the adapter returns null then.
        CommentItem item = mCommentsAdapter.getItemAtPosition(index);
        if (item == null || isTextItem()) {
            return;
        }
        // The comment's position is in seconds; the same value seeks the player and moves the time
        // text and the waveform.
        mButtonClicked.onCommentClick(item.position);
        setCurrentTime(item.position);
        scrollWaveTo(item.position);
    }

    @Override
    public void onCommentEditClick(int index) {
        final CommentItem item = mCommentsAdapter.getItemAtPosition(index);
        if (item == null) {
            return;
        }
        // The index is kept for the answer: setEditedCommentItem gets it back and replaces that
        // row.
        final int position = index;
        final EditText editText = new EditText(getContext());
        editText.setText(item.comment);
        editText.setSelection(editText.getText().length());
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.player_edit_comment_title)
                .setView(editText)
                .setPositiveButton(R.string.player_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.editComment(getActivity(), item.commentId, editText.getText().toString(),
                                position, mRequestTag);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onCommentDeleteClick(int index) {
        deleteComment(index);
    }

    @Override
    public void onCommentSwipeDeleteClick(int index) {
        deleteComment(index);
    }

    // ---- Fragment end ----

    @Override
    public void onDestroyView() {
        // The ticker touches views, so it is stopped here. The PlayerView is detached from the
        // player so the host's player no longer draws into this destroyed view.
        stopTimeUpdates();
        mPlayerView.setPlayer(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cancelling here stops answers for this tag from arriving while the fragment waits
        // without a host.
        mPresenter.cancelRequest(getContext(), mRequestTag);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed before its scope is closed.
        mPresenter.onDestroy();
        Toothpick.closeScope(this);
        super.onDestroy();
    }

    // ---- Helpers ----

    private void addComment() {
        // The comment is stamped with the current second, for example 95,500 ms gives 95 seconds;
        // text items use 0.
        int seconds = isTextItem() ? 0 : mButtonClicked.getCurrentAudioDuration() / 1000;
        mPresenter.addComment(getActivity(), mPlaybackId, mCommentInput.getText().toString(),
                formatTime(seconds), mRequestTag, mIsPlayback);
    }

    private void deleteComment(int index) {
        CommentItem item = mCommentsAdapter.getItemAtPosition(index);
        if (item == null) {
            return;
        }
        mPresenter.deleteComment(getActivity(), item.commentId, index, mRequestTag, mIsPlayback, mPlaybackId);
    }

    /**
     * Tags are trimmed and cut to 25 characters by the presenter; tags the item has already are
     * not sent again.
     */
    private void addTag() {
        // filterTag trims and shortens the tag; isTagLengthMore then tells whether a tag had to be
        // shortened, and a message is shown.
        List<String> filtered = mPresenter.filterTag(Collections.singletonList(mTagInput.getText().toString().trim()));
        if (mPresenter.isTagLengthMore()) {
            showMessage(R.string.player_tag_length_msg);
        }
        // Example: with tags "a" and "b" and input "b", the merged list deduplicates to "a" and
        // "b". Nothing new is left, so the input is cleared and no request is made.
        List<String> allTags = new ArrayList<>(mTags);
        allTags.addAll(filtered);
        List<String> tagsToAdd = new ArrayList<>();
        for (String tag : mPresenter.removeDuplicateTag(allTags)) {
            if (!mTags.contains(tag)) {
                tagsToAdd.add(tag);
            }
        }
        if (tagsToAdd.isEmpty()) {
            mTagInput.setText("");
            return;
        }
        // An add resets the last-tag flag, so a failing add is reported as an error.
        mIsDeletingLastTag = false;
        mPresenter.addTags(getActivity(), mPlaybackId, tagsToAdd, mRequestTag, mIsPlayback);
    }

    /**
     * The server drops the tag and the remaining ones are added again.
     */
    private void deleteTag(String tag) {
        List<String> remaining = new ArrayList<>(mTags);
        // Only the first matching entry is removed.
        remaining.remove(tag);
        List<String> tagsToDelete = new ArrayList<>();
        tagsToDelete.add(tag);
        // True when the deleted tag was the only one, which decides how addTagItemFailure handles
        // the answer.
        mIsDeletingLastTag = remaining.isEmpty();
        mPresenter.deleteTags(getActivity(), mPlaybackId, tagsToDelete, remaining, mRequestTag, mIsPlayback);
    }

    private void setTags(List<String> tags) {
        mTags.clear();
        if (tags != null) {
            mTags.addAll(tags);
        }
        // The chips are built again from mTags, so the chips and the list always match.
        mTagsContainer.removeAllViews();
        int padding = Math.round(CommonUtil.convertDpToPx(getContext(), 8));
        for (final String tag : mTags) {
            TextView chip = new TextView(getContext());
            // Each chip shows its tag followed by a cross; a tap asks for confirmation before the
            // tag is deleted.
            chip.setText(tag + "  \u2715");
            chip.setBackgroundResource(R.drawable.tag_background);
            chip.setPadding(padding, padding / 2, padding, padding / 2);
            chip.setTextColor(getResources().getColor(R.color.app_text_theme_colour));
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showAlertDialogWithTwoBtn(getContext(), getString(R.string.player_delete_tag_confirm, tag),
                            getString(R.string.yes_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteTag(tag);
                                }
                            }, getString(R.string.no_text), null);
                }
            });
            mTagsContainer.addView(chip);
        }
    }

    private void deletePlayback() {
        // A second tap while a delete runs does nothing.
        if (mIsDeleteRunning) {
            return;
        }
        mIsDeleteRunning = true;
        mIsHeldMessageShown = false;
        showProgressBar();
        // The answer comes back as onPlaybackDeleteSuccess, onPlaybackDeleteError or
        // onHeldRecordingDeleted.
        mPresenter.deletePlayback(getActivity(), 0, mPlaybackId, mRequestTag, mIsPlayback);
    }

    /**
     * Stops the player if it holds the deleted item, then lets the host close this screen.
     */
    private void leaveDeletedPlayback(String playbackId) {
        if (!isViewReady()) {
            return;
        }
        stopTimeUpdates();
        // The IDs are compared without case; the player is stopped only if it is playing the
        // deleted item.
        if (playbackId != null && playbackId.equalsIgnoreCase(PlayerManager.getInstance().getPlaybackId())) {
            if (PlayerManager.getInstance().getAudioState()) {
                mButtonClicked.startOrStopPlayer();
            }
            // The shared state is set to paused even when the player was already stopped, so other
            // screens do not show it as playing.
            PlayerManager.getInstance().setAudioState(false);
            mButtonClicked.hideNotificationForAudio();
        }
        mButtonClicked.onDetailDeleteClick(playbackId);
    }

    /**
     * Same rules as the swipe delete of the list rows: recordings only for administrators of a
     * full account, and both only when the account setting allows it (or no setting exists).
     */
    private boolean isDeleteAllowed() {
        PlayerManager playerManager = PlayerManager.getInstance();
        // Example: an account without a settings API allows delete; with the API, delete depends
        // on the recording delete setting.
        boolean allowedBySetting = !playerManager.isAccountSettingsApiExist() || playerManager.getRecordingDeleteState();
        if (mIsPlayback) {
            return allowedBySetting;
        }
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        // Demo accounts never see delete for recordings.
        if (preferenceManager.getIsDemoAccount()) {
            return false;
        }
        String role = preferenceManager.getUserRole();
        // A missing role counts as not an administrator.
        return role != null && role.equalsIgnoreCase(Constants.UserRoles.ADMINISTRATOR) && allowedBySetting;
    }

    private void drawWaveform() {
        // Example: 125 seconds ask the presenter for waveform data spanning 125,000 ms.
        long durationMillis = getTotalSeconds() * 1000;
        // Without a duration the samples cannot be mapped to seconds.
        if (durationMillis <= 0) {
            return;
        }
        // A copy is taken, so the bars shown do not change when the presenter's list does.
        List<Short> data = new ArrayList<>(mPresenter.getWaveformData(durationMillis));
        // Data not yet stored as processed is handed back to the presenter once there is some.
        if (!mPresenter.isDataProcessed() && !data.isEmpty()) {
            mPresenter.setWaveformData(data);
        }
        mWaveList.clear();
        mWaveList.addAll(data);
        // The whole list is rebound, since the number of bars can change with each draw.
        mWaveformAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter position of the bar nearest to the playhead in the middle of the waveform, or -1
     * when no bar is shown.
     */
    private int getWaveSecondAtPlayhead() {
        // The playhead is the middle of the view, where the side padding places bar n when the
        // list is scrolled to n.
        int center = mWaveform.getWidth() / 2;
        int nearest = -1;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < mWaveform.getChildCount(); i++) {
            View child = mWaveform.getChildAt(i);
            // Distance from each child's centre to the playhead; the nearest child wins.
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = mWaveform.getChildAdapterPosition(child);
            }
        }
        return nearest;
    }

    private void scrollWaveTo(int seconds) {
        // Nothing is done while the user drags, while a fling settles, or before any bar exists.
        if (mWaveform == null || mWaveList.isEmpty() || mIsWaveDragged
                || mWaveform.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // The position is clamped to the bars: 200 seconds with 120 bars gives bar 119, and a
        // negative value gives bar 0.
        int position = Math.max(0, Math.min(seconds, mWaveList.size() - 1));
        ((LinearLayoutManager) mWaveform.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    private void setPlayState(boolean isPlaying) {
        // The listener is removed while the state is set, so this change does not reach
        // onCheckedChanged and toggle the player.
        mPlayButton.setOnCheckedChangeListener(null);
        mPlayButton.setChecked(isPlaying);
        mPlayButton.setOnCheckedChangeListener(this);
        if (isPlaying) {
            startTimeUpdates();
        } else {
            stopTimeUpdates();
        }
    }

    private void startTimeUpdates() {
        // Any pending run is removed first, so only one ticker chain runs however often this is
        // called.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.post(mUpdateTimeTask);
    }

    private void stopTimeUpdates() {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    private void setCurrentTime(long seconds) {
        mCurrentTimeText.setText(formatTime(seconds));
    }

    /**
     * The player's duration once known, otherwise the item's.
     */
    private long getTotalSeconds() {
        long totalMillis = mButtonClicked.getTotalAudioDuration();
        // Example: 90,000 ms from the player gives 90 seconds; a duration of 0 or less falls back
        // to the argument value.
        return totalMillis > 0 ? totalMillis / 1000 : mDuration;
    }

    private void updateCommentsEmptyText() {
        mNoCommentsText.setVisibility(mComments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String getSentimentLabel(double score) {
        // Scores equal to either limit count as neutral.
        if (score > Constants.SentimentConfigs.GOOGLE_SCORE_POSITIVE_LIMIT) {
            return getString(R.string.player_sentiment_positive);
        } else if (score < Constants.SentimentConfigs.GOOGLE_SCORE_NEGATIVE_LIMIT) {
            return getString(R.string.player_sentiment_negative);
        }
        return getString(R.string.player_sentiment_neutral);
    }

    private void showMessage(int messageId) {
        // Messages are skipped after detach, when getString would fail.
        if (!isAdded()) {
            return;
        }
        DialogUtil.showToast(getContext(), getString(messageId));
    }

    private boolean isTextItem() {
        // Case is ignored when the type is compared.
        return Constants.CallTypeKey.TEXT.equalsIgnoreCase(mType);
    }

    /**
     * Presenter answers can arrive after the view is gone, while this fragment waits on the back
     * stack.
     */
    private boolean isViewReady() {
        return isAdded() && getView() != null;
    }

    private static String formatTime(long seconds) {
        // Minutes and seconds are formatted by TimeUtil and joined with a colon.
        return TimeUtil.getMinutes(seconds) + ":" + TimeUtil.getSeconds(seconds);
    }
}
