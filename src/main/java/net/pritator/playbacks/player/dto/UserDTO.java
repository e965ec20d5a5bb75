/*
 * Wraps the JSON users array as a list of UserItem entries.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseDTO;

public class UserDTO extends BaseDTO {

    @JsonProperty("users")
    public List<UserItem> userList;
}
