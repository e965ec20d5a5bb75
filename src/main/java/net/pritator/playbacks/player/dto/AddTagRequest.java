/*
 * Request body carrying a list of tag strings to add.
 */
package net.pritator.playbacks.player.dto;

import java.util.List;

public class AddTagRequest {

    public List<String> tags;
}
