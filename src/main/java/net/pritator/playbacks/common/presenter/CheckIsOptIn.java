/*
 * Jackson DTO that maps the JSON "offers" array into a list of Offers objects.
 */
package net.pritator.playbacks.common.presenter;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.pritator.playbacks.common.dto.BaseDTO;

public class CheckIsOptIn extends BaseDTO {

    @JsonProperty("offers")
    public List<Offers> offers;

}
