/*
 * Wraps the JSON recordings array as a list of PlaybackItem entries.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseDTO;

public class PlaybackDTO extends BaseDTO {
    @JsonProperty("recordings")
    public List<PlaybackItem> playbackList;
}
