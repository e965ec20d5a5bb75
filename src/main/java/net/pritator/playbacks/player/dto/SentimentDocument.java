/*
 * Score and magnitude pair as doubles, reused for the whole document and for each sentence.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class SentimentDocument extends BaseDTO {
    @JsonProperty("score")
    public double sentimentScore;

    @JsonProperty("magnitude")
    public double sentimentMagnitude;
}
