/*
 * Transcription response: a status string, self URL and the transcription as a list of per-word
 * TranscriptionItem entries.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseDTO;

public class TranscriptionDTO extends BaseDTO {
    @JsonProperty("status")
    public String transcriptionStatus;

    @JsonProperty("self")
    public String self;

    @JsonProperty("transcription")
    public List<TranscriptionItem> transcriptionItemList;
}
