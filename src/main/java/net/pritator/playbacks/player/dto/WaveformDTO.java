/*
 * Links a playback reference to the URL of its waveform, both read as strings.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class WaveformDTO extends BaseDTO {
    @JsonProperty("playback")
    public String playback;

    @JsonProperty("waveform_url")
    public String waveformUrl;
}
