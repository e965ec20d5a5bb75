/*
 * Jackson-mapped account limits read from JSON; getOptinInfo compares recordingLimit with "10" to
 * set the opt-in flag.
 */
package net.pritator.playbacks.common.presenter;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class RestrictionItem extends BaseDTO {
    @JsonProperty("recording_limit")
    public String recordingLimit;


    @JsonProperty("transcription_limit")
    public String transcriptionLimit;

    @JsonProperty("remaining_recordings")
    public String remainingRecordings;

    /**
     * Unlike the other limits, durationLimit is a number rather than text.
     */
    @JsonProperty("duration_limit")
    public long durationLimit;
}
