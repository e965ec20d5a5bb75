/*
 * Dub point details read from JSON: self and subscription strings, an array of available product
 * strings and the AssignedDubPoint entries; unknown keys are ignored rather than rejected.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseDTO;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DubPointDetails extends BaseDTO {
    @JsonProperty("self")
    public String self;

    @JsonProperty("subscription")
    public String subscription;

    @JsonProperty("available_products")
    public String[] available_products;

    @JsonProperty("assigned_dub_points")
    public List<AssignedDubPoint> assigned_dub_points;
}
