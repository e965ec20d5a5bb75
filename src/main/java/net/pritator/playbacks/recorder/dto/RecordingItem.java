/*
 * Jackson maps a recording record from JSON into this object, renaming snake_case keys such as
 * call_type, recording_url and date_created to camelCase fields. The id key fills recordingId and
 * tags fills tagsList. duration is a primitive long, so an absent value stays 0, while absent
 * string and list keys stay null.
 */
package net.pritator.playbacks.recorder.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseDTO;

public class RecordingItem extends BaseDTO {
    @JsonProperty("id")
    public String recordingId;
    @JsonProperty("call_type")
    public String callType;
    @JsonProperty("channel")
    public String channel;
    @JsonProperty("duration")
    public long duration;
    @JsonProperty("from")
    public String from;
    @JsonProperty("from_label")
    public String fromLabel;
    @JsonProperty("recording_url")
    public String recordingUrl;
    @JsonProperty("to")
    public String to;
    @JsonProperty("to_label")
    public String toLabel;
    @JsonProperty("recording_type")
    public String recordingType;
    @JsonProperty("start_time")
    public String startTime;
    @JsonProperty("status")
    public String status;
    @JsonProperty("recording_name")
    public String recordingName;
    @JsonProperty("tags")
    public List<String> tagsList;
    @JsonProperty("date_created")
    public String dateCreated;
    @JsonProperty("date_updated")
    public String dateUpdated;
    @JsonProperty(" upload_identifier")
    public String uploadIdentifier;
}
