/*
 * Same shape as PlaybackDTO: the recordings array mapped to a list of PlaybackItem.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseDTO;

public class RecordingDTO extends BaseDTO {

    @JsonProperty("recordings")
    public List<PlaybackItem> recordingList;
}
