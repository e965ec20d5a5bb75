/*
 * One transcribed word with its confidence, start and end all kept as strings, so callers must
 * parse them before any numeric use.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class TranscriptionItem extends BaseDTO {

    @JsonProperty("confidence")
    public String confidence;

    @JsonProperty("word")
    public String word;

    @JsonProperty("start")
    public String start;

    @JsonProperty("end")
    public String end;
}
