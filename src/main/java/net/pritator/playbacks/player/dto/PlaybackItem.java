/*
 * Recording list entry that plays two roles: objects deserialized from the recordings JSON with
 * unknown keys skipped, and temporary local entries built from two audio file names and a start
 * time, marked by isTemp. As a BaseItem it also carries list UI state such as the show-more flag,
 * and it always reports itself as a child row.
 */
package net.pritator.playbacks.player.dto;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseItem;
import net.pritator.playbacks.common.view.ViewType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlaybackItem extends BaseItem {
    @JsonProperty("user")
    public String user;

    @JsonProperty("to")
    public String to;

    @JsonProperty("to_label")
    public String toLabel;

    @JsonProperty("from")
    public String from;

    @JsonProperty("from_label")
    public String fromLabel;

    @JsonProperty("recording_url")
    public String recordingUrl;

    @JsonProperty("recording_type")
    public String recordingType;

    @JsonProperty("status")
    public String status;

    @JsonProperty("duration")
    public long duration;

    @JsonProperty("start_time")
    public String startTime;

    @JsonProperty("date_created")
    public String dateCreated;

    @JsonProperty("date_updated")
    public String dateUpdated;

    @JsonProperty("call_type")
    public String callType;

    @JsonProperty("held")
    public boolean held;

    @JsonProperty("expiry_time")
    public String expiryTime;

    @JsonProperty("channel")
    public String channel;

    @JsonProperty("account")
    public String account;

    @JsonProperty("kept_at")
    public String keptAt;

    @JsonProperty("tags")
    public List<String> tagsList;

    @JsonProperty("id")
    public String playbackId;

    @JsonProperty("self")
    public String selfUrl;

    @JsonProperty("type")
    public String type;

    @JsonProperty("meeting_label")
    public String meetingLabel;

    /**
     * Expanded state for the UI; transient excludes it from Java serialization.
     */
    public transient boolean mIsOpened;

    /**
     * Transient string held in memory only, beside the mapped data.
     */
    public transient String query;
    public boolean isShowMore = false;
    /**
     * Set to true only by the three-argument constructor; deserialized items keep false.
     */
    public boolean isTemp=false;
    /**
     * Local file names are package-private and carry no JSON mapping; only the local constructor
     * and the setters fill them.
     */
    String audioRecorder_filename;
    String audioFileName;
    /**
     * No-argument constructor that Jackson uses to create instances before it sets the mapped
     * fields.
     */
    public PlaybackItem() {
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Builds a local entry holding only file names and a start time; every JSON-backed field stays
     * unset.
     */
    public PlaybackItem (String audioFileName, String audioRecorder_filename,String startTime) {
        this.audioFileName=audioFileName;
        this.audioRecorder_filename=audioRecorder_filename;
        this.startTime=startTime;
        // startTime must not be null here, because Android's Log.d throws on a null message.
        Log.d("time_date",startTime);
        isTemp=true;
    }

    public boolean isTemp() {
        return isTemp;
    }

    public void setShowMore(boolean showMore) {
        this.isShowMore = showMore;
    }
    @Override
    public boolean isShowMore() {
        return isShowMore;
    }

    /**
     * Always false, so list code treats every playback as a child row, while UserItem reports
     * itself as a parent.
     */
    @Override
    public boolean isParent() {
        return false;
    }

    /**
     * Builds an item of the given ViewType through BaseItem, leaving all data fields unset and
     * isTemp false.
     */
    public PlaybackItem(ViewType type) {
        super(type);
    }
    public String getAudioFileName() {
        return audioFileName;
    }

    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    public String getAudioRecorder_filename() {
        return audioRecorder_filename;
    }

    public void setAudioRecorder_filename(String audioRecorder_filename) {
        this.audioRecorder_filename = audioRecorder_filename;
    }
}
