/*
 * Holds playback screen state in one lazily created, process-wide instance: the recording URL and
 * id, audio flags, comment, transcription, sentiment and tag data, and the current and expanded
 * list positions. Each setter stores the given value or reference as is, without validation, and
 * the matching getter returns it. Until set, references are null, flags are false and positions
 * are 0. clear drops the static instance, so the next getInstance call builds a fresh one with
 * those defaults. Only getInstance is synchronized.
 */
package net.pritator.playbacks.common.manager;

import java.util.List;

import net.pritator.playbacks.player.dto.CommentItem;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.dto.SentenceItem;
import net.pritator.playbacks.player.dto.SentimentDocument;
import net.pritator.playbacks.player.dto.TranscriptionItem;

public class PlayerManager {

    private String mRecordingUrl;
    private String mPlaybackId;
    /**
     * Written by setAudioState and read by getAudioState.
     */
    private boolean mState;
    private boolean mAudioCompleted;
    private List<CommentItem> mCommentList;
    private List<TranscriptionItem> mTranscriptionList;
    private List<SentenceItem> mSentimentList;
    private SentimentDocument mSentimentDocument;
    private static PlayerManager sInstance;
    private boolean accountSettingsApi;
    private boolean recordingDeleteState;
    private boolean recordingShareState;
    private List<String> mTagsList;
    private PlaybackItem mPlayingItem;
    /**
     * Set only together with mPlayingItem and mFilterTab in setCurrentPlayingItem.
     */
    private int mPlayingPosition;
    /**
     * Kept apart from mPlayingPosition, and setCurrentPlayingItem does not change it.
     */
    private int mExpandedPlayingPosition;
    private String mFilterTab;

    private boolean mRecordingHeldStatus;

    private PlayerManager() {

    }

    /**
     * Synchronization makes concurrent first calls share one instance instead of each creating its
     * own.
     */
    public static synchronized PlayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerManager();
        }
        return sInstance;
    }


    public void setRecordingUrl(String url) {
        this.mRecordingUrl = url;
    }

    public String getRecordingUrl() {
        return mRecordingUrl;
    }


    public void setPlaybackId(String id) {
        this.mPlaybackId = id;
    }

    public String getPlaybackId() {
        return mPlaybackId;
    }

    public void setRecordingHeldStatus(boolean status) {
        this.mRecordingHeldStatus = status;
    }

    public boolean getRecordingHeldStatus() {
        return mRecordingHeldStatus;
    }

    public void setAudioState(boolean state) {
        this.mState = state;
    }

    public void setPlaybackTags(List<String> tagsList) {
        this.mTagsList = tagsList;
    }

    public List<String> getTagsList() {
        return mTagsList;
    }

    public boolean getAudioState() {
        return mState;
    }

    public void setAudioCompleteState(boolean audioCompleted) {
        mAudioCompleted = audioCompleted;
    }

    public boolean isAudioCompleted() {
        return mAudioCompleted;
    }

    /**
     * Only the static reference is reset. Callers still holding the old instance keep its values,
     * while getInstance returns a new empty one.
     */
    public void clear() {
        sInstance = null;
    }

    /**
     * Returns the stored list reference, which is null until setPlaybackComment is called.
     */
    public List<CommentItem> getCommentList() {
        return mCommentList;
    }

    public void setPlaybackComment(List<CommentItem> commentList) {
        mCommentList = commentList;
    }

    public List<TranscriptionItem> getTranscriptionList() {
        return mTranscriptionList;
    }

    public void setPlaybackTranscription(List<TranscriptionItem> transcriptionList) {
        mTranscriptionList = transcriptionList;
    }

    public List<SentenceItem> getSentimentList() {
        return mSentimentList;
    }

    public void setPlaybackSentiment(List<SentenceItem> sentimentList) {
        this.mSentimentList = sentimentList;
    }

    public SentimentDocument getSentimentDocument() {
        return mSentimentDocument;
    }

    public void setSentimentDocument(SentimentDocument sentimentDocument) {
        this.mSentimentDocument = sentimentDocument;
    }


    public void setAccountSettingsApiExist(boolean accountSettingsApi) {
        this.accountSettingsApi = accountSettingsApi;
    }

    public boolean isAccountSettingsApiExist() {
        return accountSettingsApi;
    }


    public void setRecordingDeleteState(boolean recordingDeleteState) {
        this.recordingDeleteState = recordingDeleteState;
    }

    public boolean getRecordingDeleteState() {
        return this.recordingDeleteState;
    }


    public void setRecordingShareState(boolean recordingShareState) {
        this.recordingShareState = recordingShareState;
    }

    public boolean getRecordingShareState() {
        return this.recordingShareState;
    }

    /**
     * Item, position and filter tab are stored in one call so they describe the same selection.
     * Until it is called, the position reads 0, the same value as the first row.
     */
    public void setCurrentPlayingItem(PlaybackItem playingItem, int playingPosition, String filterTab) {
        this.mPlayingItem = playingItem;
        this.mPlayingPosition = playingPosition;
        this.mFilterTab = filterTab;
    }

    public PlaybackItem getPlayingItem() {
        return this.mPlayingItem;
    }

    public int getPlayingItemPosition() {
        return this.mPlayingPosition;
    }

    public void setExpandedPlayingItem(int expandedPosition) {
        this.mExpandedPlayingPosition = expandedPosition;
    }

    public int getExpandedPlayingItem() {
        return this.mExpandedPlayingPosition;
    }

    public String getFilterTab() {
        return mFilterTab;
    }
}
