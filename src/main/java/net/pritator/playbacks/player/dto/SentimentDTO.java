/*
 * Sentiment analysis response with id, self URL, status and language, an overall SentimentDocument
 * for the whole text and one SentenceItem per sentence; the capitalized Status field still binds
 * to the lowercase key.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseDTO;

public class SentimentDTO extends BaseDTO {
    @JsonProperty("id")
    public String sentimentId;

    @JsonProperty("self")
    public String sentimentUrl;

    @JsonProperty("status")
    public String Status;

    @JsonProperty("language")
    public String language;

    @JsonProperty("document_sentiment")
    public SentimentDocument sentimentDocument;

    @JsonProperty("sentences")
    public List<SentenceItem> sentimentSentence;
}
