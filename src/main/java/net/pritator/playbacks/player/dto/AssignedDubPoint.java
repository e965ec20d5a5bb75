/*
 * Jackson-mapped entry of the assigned_dub_points list in DubPointDetails, with id, label, status
 * and self fields; unknown JSON properties are skipped instead of failing deserialization.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssignedDubPoint extends BaseDTO {
    @JsonProperty("id")
    public String id;

    @JsonProperty("label")
    public String label;

    @JsonProperty("status")
    public String status;

    @JsonProperty("self")
    public String self;
}
