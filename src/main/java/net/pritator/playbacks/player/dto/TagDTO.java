/*
 * Recording record carrying tags, mapped field by field from JSON; next to PlaybackDetailDTO it
 * adds end_time and has no held field.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseDTO;

public class TagDTO extends BaseDTO {

    @JsonProperty("id")
    public String id;

    @JsonProperty("self")
    public String self;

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

    /**
     * Primitive long, so duration reads as 0 when the key is absent.
     */
    @JsonProperty("duration")
    public long duration;

    @JsonProperty("start_time")
    public String startTime;

    /**
     * Kept as a raw string like start_time; nothing here checks it against start_time or duration.
     */
    @JsonProperty("end_time")
    public String endTime;

    @JsonProperty("date_created")
    public String dateCreated;

    @JsonProperty("date_updated")
    public String dateUpdated;

    @JsonProperty("call_type")
    public String callType;

    @JsonProperty("expiry_time")
    public String expiryTime;

    @JsonProperty("channel")
    public String channel;

    @JsonProperty("account")
    public String account;

    @JsonProperty("kept_at")
    public String keptAt;

    /**
     * Null, not an empty list, when the tags key is missing.
     */
    @JsonProperty("tags")
    public List<String> tags;
}
