/*
 * Deserialized comment with its id, self URL, user, playback reference, text and integer position.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class CommentItem extends BaseDTO {

    @JsonProperty("id")
    public String commentId;

    @JsonProperty("self")
    public String self;

    @JsonProperty("user")
    public String user;

    @JsonProperty("playback")
    public String playback;

    @JsonProperty("comment")
    public String comment;

    @JsonProperty("position")
    public int position;

    /**
     * Open or closed state kept only in memory; transient excludes it from Java serialization.
     */
    public transient boolean mIsOpened;
}
