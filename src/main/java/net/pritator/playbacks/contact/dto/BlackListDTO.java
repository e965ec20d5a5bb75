/*
 * Jackson-mapped blacklist response: the entries arrive under the "blacklists" key as
 * ContactListDTO items, next to a "self" string.
 */
package net.pritator.playbacks.contact.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseDTO;

public class BlackListDTO extends BaseDTO {
    @JsonProperty("blacklists")
    public List<ContactListDTO> blackListData;

    @JsonProperty("self")
    public String self;
}
