/*
 * Plain request fields for adding a comment: text, user and a long position.
 */
package net.pritator.playbacks.player.dto;

public class AddCommentRequest {

    public String comment;
    public String user;
    public long position;
}
