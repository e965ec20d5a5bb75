/*
 * Response listing the comments of one playback, pairing the playback reference with its
 * CommentItem entries.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseDTO;

public class CommentsDTO extends BaseDTO {

    @JsonProperty("playback")
    public String playback;

    @JsonProperty("comments")
    public List<CommentItem> commentsList;
}
