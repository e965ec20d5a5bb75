/*
 * Share response: the JSON id lands in playbackId next to the share URL and the playback
 * reference.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class ShareDetailDTO extends BaseDTO {
    @JsonProperty("id")
    public String playbackId;

    @JsonProperty("share_url")
    public String shareUrl;

    @JsonProperty("playback")
    public String playback;
}
