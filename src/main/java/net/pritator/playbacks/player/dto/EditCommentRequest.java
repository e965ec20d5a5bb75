/*
 * Request fields for changing the text of the comment with the given id.
 */
package net.pritator.playbacks.player.dto;

public class EditCommentRequest {
    public String id;
    public String comment;
}
