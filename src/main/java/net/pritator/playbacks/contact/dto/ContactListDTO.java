/*
 * One list entry read from JSON, also returned by an add-contact call; mIsOpened holds local view
 * state only.
 */
package net.pritator.playbacks.contact.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class ContactListDTO extends BaseDTO {

    @JsonProperty("label")
    public String label;

    @JsonProperty("number")
    public String number;

    @JsonProperty("self")
    public String self;

    public transient boolean mIsOpened;
}
