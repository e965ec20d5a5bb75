package net.pritator.playbacks.login.interactor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

/**
 * Model class for the result of creating a DubPoint
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateDubPointResult extends BaseDTO {

    /**
     * Both values are kept as received strings.
     */
    @JsonProperty("self")
    public String self;

    @JsonProperty("status")
    public String status;
}
