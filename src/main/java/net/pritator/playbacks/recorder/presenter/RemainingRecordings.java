/*
 * Jackson holder for a JSON object of recording counts and limits plus an opt-in value; each
 * public field is read from the key named in its JsonProperty annotation and stays a String.
 */
package net.pritator.playbacks.recorder.presenter;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RemainingRecordings {

    @JsonProperty("remaining_recordings")
    public String remaining_recordings;
    @JsonProperty("duration_limit")
    public String duration_limit;
    @JsonProperty("recording_limit")
    public String recording_limit;
    @JsonProperty("optin")
    public String optin;
    @JsonProperty("transcription_limit")
    public String transcription_limit;
}
