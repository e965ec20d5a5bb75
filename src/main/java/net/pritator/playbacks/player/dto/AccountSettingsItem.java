/*
 * One account setting as a JSON name and boolean value; an absent value leaves the primitive at
 * false.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class AccountSettingsItem extends BaseDTO {
    @JsonProperty("name")
    public String settingsName;

    @JsonProperty("value")
    public boolean settingsValue;
}
