/*
 * Jackson-mapped whitelist response: the entries arrive under the "whitelists" key as
 * ContactListDTO items, next to a "self" string.
 */
package net.pritator.playbacks.contact.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseDTO;

public class WhiteListDTO extends BaseDTO {
    @JsonProperty("whitelists")
    public List<ContactListDTO> whiteListData;

    @JsonProperty("self")
    public String self;
}
