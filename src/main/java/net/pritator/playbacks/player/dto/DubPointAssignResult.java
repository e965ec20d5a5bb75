/*
 * Result of a dub point assignment, mapping only self and account from JSON; any other properties
 * are ignored on deserialization.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DubPointAssignResult extends BaseDTO {
    @JsonProperty("self")
    public String self;

    @JsonProperty("account")
    public String account;
}
