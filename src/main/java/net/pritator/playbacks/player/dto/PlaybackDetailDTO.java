/*
 * Full details of a single recording mapped from JSON: the two parties with labels, the recording
 * link and type, status, timing, account, channel and tags.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseDTO;

public class PlaybackDetailDTO extends BaseDTO {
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
     * Primitive long, so a missing duration key reads as 0; no unit conversion happens here.
     */
    @JsonProperty("duration")
    public long duration;

    /**
     * Times and dates stay as raw strings and are not parsed or validated by this class.
     */
    @JsonProperty("start_time")
    public String startTime;

    @JsonProperty("date_created")
    public String dateCreated;

    @JsonProperty("date_updated")
    public String dateUpdated;

    @JsonProperty("call_type")
    public String callType;

    /**
     * Primitive boolean, so an absent held key reads as false.
     */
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

    /**
     * Stays null, not empty, when the tags key is missing.
     */
    @JsonProperty("tags")
    public List<String> tags;
}
