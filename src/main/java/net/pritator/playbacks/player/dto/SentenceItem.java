/*
 * One sentence of a sentiment result: its text plus a score and magnitude pair held in a
 * SentimentDocument.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class SentenceItem extends BaseDTO {

    @JsonProperty("content")
    public String sentenceContent;

    @JsonProperty("sentiment")
    public SentimentDocument sentimentScore;
}
