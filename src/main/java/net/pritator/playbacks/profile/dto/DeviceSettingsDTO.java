/*
 * Holds a device's notification preferences as exchanged with the server, mapped by Jackson
 * through snake_case property names: four push toggles, two email toggles and a self string.
 */
package net.pritator.playbacks.profile.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class DeviceSettingsDTO extends BaseDTO {

    @JsonProperty("push_new_standard_recording")
    public boolean pushStandardRecording;

    @JsonProperty("push_keep_for_playback")
    public boolean pushKeepPlayback;

    @JsonProperty("push_unkept_being_removed")
    public boolean pushUnkeptRemoved;

    @JsonProperty("push_whitelist_suggestions")
    public boolean pushWhitelist;

    @JsonProperty("email_unkept_being_removed")
    public boolean emailUnkeptRemoved;

    @JsonProperty("email_whitelist_suggestions")
    public boolean emailWhitelist;

    @JsonProperty("self")
    public String self;
}
