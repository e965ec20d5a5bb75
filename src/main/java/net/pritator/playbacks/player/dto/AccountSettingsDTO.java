/*
 * Jackson-mapped response holding the resource's self URL and a list of named boolean account
 * settings under the settings key.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseDTO;

public class AccountSettingsDTO extends BaseDTO {
    @JsonProperty("self")
    public String selfUrl;

    @JsonProperty("settings")
    public List<AccountSettingsItem> accountSettings;
}
